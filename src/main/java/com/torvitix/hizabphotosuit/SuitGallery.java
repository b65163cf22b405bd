/*
 * Gallery screen listing the images saved under the app's folder on external storage, with a
 * banner ad and an interstitial shown as soon as it loads. onCreate reads the folder, builds one
 * 150 by 251 thumbnail per file, and shows them in a grid. Tapping a cell loads that image into
 * the shared OperationalClass.mainBitmap, passes its path to FinalActivity, and closes the
 * gallery. Back opens OperationalClass instead.
 */
package com.torvitix.hizabphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class SuitGallery extends Activity {

	String selectedPath = null;
	/**
	 * thumbnails and paths are filled in step, so a grid position indexes both lists.
	 */
	ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();
	ArrayList<String> paths = new ArrayList<String>();
	static GridView gridView;

	Intent intent;
	ThumbnailAdapter2 adapter;
	File suitDir;
	File[] files;
	InterstitialAd interstitialAd;
	TextView messageText;
	ImageView placeholderImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		suitDir = new File(
				Environment.getExternalStorageDirectory().toString() + "/"
						+ OperationalClass.appName);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.suit_gallery);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("F853E9B8F915E35D3D85EA615FFC1924").build();
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(
				R.string.INTERESTIAL_AD_UNIT_ID));
		AdRequest interstitialAdRequest = new AdRequest.Builder().addTestDevice("F853E9B8F915E35D3D85EA615FFC1924").build();
		interstitialAd.loadAd(interstitialAdRequest);

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Show the interstitial as soon as it has loaded.
				if (interstitialAd != null) {
					interstitialAd.show();
				}
			}
		});
		placeholderImage = (ImageView) this.findViewById(R.id.im);
		messageText = (TextView) this.findViewById(R.id.text);

		// When the folder is missing, the placeholder and message stay visible and no grid adapter
		// is set.
		if (suitDir.exists()) {
			files = suitDir.listFiles();
			placeholderImage.setVisibility(View.GONE);
			messageText.setVisibility(View.GONE);
		} else {
			placeholderImage.setVisibility(View.VISIBLE);
			messageText.setVisibility(View.VISIBLE);
			return; // no saved images to load in the gallery;
		}

		String path;
		for (File file : files) {

			// loadThumbnail can return null; it is still added so that thumbnails and paths stay
			// aligned.
			Bitmap im = loadThumbnail(file);

			path = file.getAbsolutePath();
			this.thumbnails.add(im);
			this.paths.add(path);
		}

		this.adapter = new ThumbnailAdapter2(this, thumbnails);
		gridView = (GridView) this.findViewById(R.id.suitgrid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The full image is decoded reduced toward OperationalClass.width by
				// OperationalClass.height before FinalActivity starts, so mainBitmap is ready when
				// that screen opens.
				OperationalClass.mainBitmap = ImageUtils.decodeSampledBitmap(
						paths.get(position), OperationalClass.width,
						OperationalClass.height);
				intent = new Intent(getApplicationContext(),
						FinalActivity.class);
				intent.putExtra("suit", paths.get(position));
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Opens the file through a file URL, decodes it, then crops from the centre and scales it to
	 * 150 wide by 251 high. Any failure, including a null URL, leaves the result null.
	 */
	private static Bitmap loadThumbnail(File file) {
		URL imageUrl = null;
		Bitmap bitmap = null;
		try {
			imageUrl = file.toURL();
		} catch (MalformedURLException e) {
		}

		try {
			InputStream is = imageUrl.openStream();
			bitmap = BitmapFactory.decodeStream(is);

			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 150, 251);
		} catch (Exception e) {
		}

		return bitmap;
	}

	@Override
	public void onBackPressed() {
		// Return to the main screen instead of the default back behaviour.
		Intent it = new Intent(SuitGallery.this, OperationalClass.class);
		// Finishing keeps the gallery off the back stack once the main screen is opened.
		startActivity(it);
		finish();
	}
}
