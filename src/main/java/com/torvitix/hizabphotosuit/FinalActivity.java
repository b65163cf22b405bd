/*
 * Shows the finished suit image and offers five actions on it: set as wallpaper, save, share, go
 * back to the camera screen or open the gallery. The image comes from the bitmap built in onCreate
 * from OperationalClass.mainBitmap, and every button routes through the single onClick switch.
 * Saving and sharing share the saved flag and savedFile, so the image is written at most once per
 * successful save and later shares reuse that file. Pressing save also loads an interstitial ad,
 * which the listener shows as soon as it finishes loading.
 */
package com.torvitix.hizabphotosuit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class FinalActivity extends Activity implements View.OnClickListener {

	ImageButton wallpaperButton;
	ImageButton saveButton;
	ImageButton shareButton;
	ImageButton cameraButton;
	ImageButton galleryButton;
	File savedFile;
	Bitmap bitmap;
	int screenWidth, screenHeight;
	/**
	 * Becomes true only after ImageUtils.saveBitmap returns a non-null file.
	 */
	boolean saved = false;
	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.final_view);

		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId(getResources().getString(
				R.string.INTERESTIAL_AD_UNIT_ID));

		// Show the interstitial as soon as it has loaded
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitialAd != null) {
					interstitialAd.show();
				}
			}
		});
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		ImageView imageView = (ImageView) findViewById(R.id.imageview);
		bitmap = Bitmap.createBitmap(OperationalClass.mainBitmap);
		imageView.setImageBitmap(bitmap);

		wallpaperButton = (ImageButton) findViewById(R.id.set);
		wallpaperButton.setOnClickListener(this);

		saveButton = (ImageButton) findViewById(R.id.save);
		saveButton.setOnClickListener(this);

		shareButton = (ImageButton) findViewById(R.id.share);
		shareButton.setOnClickListener(this);

		cameraButton = (ImageButton) findViewById(R.id.cam);
		cameraButton.setOnClickListener(this);

		galleryButton = (ImageButton) findViewById(R.id.viewimage);
		galleryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set:

			float sx, sy;
			// Scales each axis independently to fill the screen; a 720x960 image on a 1080x1920
			// screen gives sx 1.5 and sy 2.0, producing a 1080x1920 bitmap.
			sx = ((float) screenWidth / bitmap.getWidth());
			sy = ((float) screenHeight / bitmap.getHeight());
			Matrix scaleMatrix = new Matrix();
			scaleMatrix.postScale(sx, sy);
			Bitmap wallpaper = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, false);

			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(getApplicationContext());
			try {

				// The wallpaper is only written when the manager reports positive desired
				// dimensions; otherwise nothing is set, though the toast below still appears.
				if (wallpaperManager.getDesiredMinimumWidth() > 0
						&& wallpaperManager.getDesiredMinimumHeight() > 0) {
					Bitmap mutableBitmap = Bitmap.createBitmap(
							wallpaperManager.getDesiredMinimumWidth(),
							wallpaperManager.getDesiredMinimumHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(mutableBitmap);

					// Centres the scaled image horizontally and aligns it to the top; with a
					// 2160-wide canvas and a 1080-wide image the left edge is 1080 - 540 = 540.
					canvas.drawBitmap(wallpaper,
							(mutableBitmap.getWidth() / 2)
									- (wallpaper.getWidth() / 2), 0, null);
					wallpaperManager.setBitmap(mutableBitmap);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// These calls run after the try block whether or not setBitmap succeeded.
			wallpaperManager.setWallpaperOffsetSteps(1, 1);
			wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
			Toast.makeText(FinalActivity.this, "Wallpaper has been changed",
					Toast.LENGTH_LONG).show();

			break;

		case R.id.save:
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("F853E9B8F915E35D3D85EA615FFC1924").build();
			interstitialAd.loadAd(adRequest);
			// Every save press requests an ad, but the file is only written the first time; later
			// presses just show where it was saved.
			if (!saved) {
				savedFile = ImageUtils.saveBitmap(bitmap, OperationalClass.appName,
						"suit", FinalActivity.this);
				saved = savedFile != null;
			} else {
				Toast.makeText(
						this,
						"Your Image is already saved in /sdcard/"
								+ OperationalClass.appName, Toast.LENGTH_LONG)
						.show();
			}
			break;

		case R.id.share:
			// Saves first when needed so shareImage always gets an existing file, and skips
			// sharing if that save returns null.
			if (!saved) {
				savedFile = ImageUtils.saveBitmap(bitmap, OperationalClass.appName,
						"suit", FinalActivity.this);
				saved = savedFile != null;
				if (saved)
					ImageUtils.shareImage(savedFile,this);
			} else {
				ImageUtils.shareImage(savedFile, this);
			}

			break;

		case R.id.cam:

			// Both navigation buttons finish this activity so it does not stay on the back stack.
			Intent cameraIntent = new Intent(this, OperationalClass.class);
			startActivity(cameraIntent);
			finish();
			break;
		case R.id.viewimage:
			Intent galleryIntent = new Intent(getApplicationContext(),
					SuitGallery.class);
			startActivity(galleryIntent);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Asks before leaving; Yes reopens the camera screen and finishes, No just closes the
		// dialog.
		final AlertDialog d = new AlertDialog.Builder(FinalActivity.this)
				.create();
		d.setTitle("Quit to main menu?");
		d.setIcon(R.drawable.ic_launcher);
		d.setButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				Intent mainActivity = new Intent(
						FinalActivity.this, OperationalClass.class);
				startActivity(mainActivity);
				finish();
			}
		});
		d.setButton2("NO", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				d.cancel();
			}

		});
		d.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
