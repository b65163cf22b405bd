/*
 * Runs the main screen, which shows a live camera view and a suit overlay; the user changes the
 * suit by swiping, by tapping a thumbnail or through a picker result. Each suit change decodes the
 * drawable at suitIndex, scales it with scaleMat to screen width, stores it in the static
 * mainBitmap and invalidates the overlay view. Taking a photo runs onPictureTaken, which turns the
 * photo upright, stretches it to screen size, draws a capture of the overlay layout over it into
 * mainBitmap and opens FinalActivity. Picking a gallery image instead stores its Uri in the static
 * uri and hands control to SuitCreator. The static fields are how the other screens get these
 * results, so they must be set before those screens start.
 */
package com.torvitix.hizabphotosuit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class OperationalClass extends Activity implements Camera.PictureCallback, View.OnClickListener, SwipeDetector.SwipeListener
{
	/**
	 * Shared with the other screens: while this screen runs it holds the current suit scaled to
	 * screen width, and onPictureTaken replaces it with the finished composite just before
	 * FinalActivity starts.
	 */
	public static Bitmap mainBitmap;
	/**
	 * Screen size in pixels, read in onCreate; scaleMat and the size of the captured photo are
	 * both derived from it.
	 */
	public static int width, height;
	/**
	 * Uri of the gallery image picked last; SuitCreator reads it to load the photo.
	 */
	public static Uri uri;
	/**
	 * onActivityResult uses these codes to tell a suit pick from a gallery pick; SuitCreator
	 * declares the same values, so results from either screen are handled alike.
	 */
	public static int suitRequestCode = 8956;
	public static int galleryRequestCode = 8754;
	public static String appName = "SuitCollection";
	public static String intersAdUnit = "";
	SharedPreferences prefs;
	Gallery gall;
	ThumbNailAdapter tAdapter;
	InterstitialAd inAd;
	private SwipeDetector swipeDetector;
	RelativeLayout commonlayout, cameraLayout, suitlayout;
	ImageButton gallBtn, suitBtn,camerabtn,rateBtn, moreBtn,viewImgBtn, flipBtn;
	SuitOverlay suitOverlay;
	CameraView cameraView;
	Matrix scaleMat,rotateMat ;
	Canvas canvas;
	Paint bitmapPaint, overlayPaint;
	boolean mirrored = false;
	public boolean imageSelected = false;
	/**
	 * Index into suitArray, kept in 0 to suitArray.length - 1 by the wrap-around in onSwipe and
	 * stored under the preference key "time".
	 */
	int suitIndex = 0;
	String publisherName = "Brio+Arc.";
	/**
	 * Suit drawables in order; the stored index, the thumbnail position and the "suit" extra all
	 * index into this array.
	 */
	int [] suitArray = {R.drawable.cut01,R.drawable.cut02,	R.drawable.cut03,R.drawable.cut04,R.drawable.cut05,R.drawable.cut06,R.drawable.cut07,
	R.drawable.cut08,R.drawable.cut09,R.drawable.cut10,	R.drawable.cut11,R.drawable.cut12,R.drawable.cut13,R.drawable.cut14,R.drawable.cut15,
	R.drawable.cut16,	R.drawable.cut17,R.drawable.cut18,R.drawable.cut19,R.drawable.cut20};
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		appName=getResources().getString(R.string.app_name);
		inAd=new InterstitialAd(this);
		inAd.setAdUnitId(getResources().getString(R.string.INTERESTIAL_AD_UNIT_ID));
		// As soon as a load finishes the ad is shown, so each successful requestAd call ends with
		// an interstitial on screen.
		inAd.setAdListener(new AdListener()
		{
			@Override
			public final void onAdLoaded()
			{
				if (inAd!=null) inAd.show();
		    }
		});
		gall= (Gallery)findViewById(R.id.gallery);
		tAdapter=new ThumbNailAdapter(this);
		gall.setAdapter(tAdapter);
		gall.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
            	@Override
            	public final void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id)
            	{
					// The thumbnail position is used directly as the suit index, so the adapter
					// must list suits in suitArray order; the index is also saved so the next
					// start restores it.
					suitIndex=position;
					SharedPreferences.Editor editor = prefs.edit();
		 			editor.putInt("time", suitIndex);
		 			editor.commit();
					mainBitmap=BitmapFactory.decodeResource(getResources(), suitArray[suitIndex]);
					// scaleMat is created later in onCreate, but item clicks only arrive after
					// onCreate returns, so the matrix exists by then.
					mainBitmap=Bitmap.createBitmap(mainBitmap,0,0,mainBitmap.getWidth(),mainBitmap.getHeight(),scaleMat,false);
                 	suitOverlay.invalidate();
            	}
        	});
		
		Display display = getWindowManager().getDefaultDisplay();
		width =display.getWidth();
		height = display.getHeight();
		Log.i("BC","width="+width+"  height="+height);
		bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        // The overlay paint copies the dither and filter settings from bitmapPaint.
        overlayPaint = new Paint (bitmapPaint);
		prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
 		// Restores the last chosen suit, or suit 0 when nothing has been stored yet.
 		suitIndex = prefs.getInt("time", 0);
		mainBitmap=BitmapFactory.decodeResource(getResources(), suitArray[suitIndex]);
		// Uniform scale to fill the screen width: a 720-pixel screen and a 480-pixel-wide suit
		// give sw = 1.5, so 480x640 becomes 720x960 with its aspect ratio kept. The same matrix is
		// reused for every later suit, so another suit fills the width only if it is as wide as
		// this one.
		float sw = (float)width/mainBitmap.getWidth();
		scaleMat = new Matrix();
		scaleMat.postScale(sw, sw);
		mainBitmap=Bitmap.createBitmap(mainBitmap,0,0,mainBitmap.getWidth(),mainBitmap.getHeight(),scaleMat,false);
		commonlayout = (RelativeLayout)findViewById(R.id.commonview);
		cameraLayout=(RelativeLayout)findViewById(R.id.cameraview);
		suitlayout=(RelativeLayout)findViewById(R.id.suitview);
		
		viewImgBtn = (ImageButton)findViewById(R.id.viewimage);
		viewImgBtn.setOnClickListener(this);
		suitBtn = (ImageButton)findViewById(R.id.suit);	
		suitBtn.setOnClickListener(this);
		camerabtn=(ImageButton)findViewById(R.id.camera);
		camerabtn.setOnClickListener(this);
		rateBtn=(ImageButton)findViewById(R.id.rate);
		rateBtn.setOnClickListener(this);
		moreBtn=(ImageButton)findViewById(R.id.more);
		moreBtn.setOnClickListener(this);
		gallBtn=(ImageButton)findViewById(R.id.gal);
		gallBtn.setOnClickListener(this);
		flipBtn=(ImageButton)findViewById(R.id.flip);
		flipBtn.setOnClickListener(this);
		suitOverlay=new SuitOverlay(this);
		cameraView=new CameraView(this,width,height);
		
		// Adding the views is wrapped so that a failure is printed instead of ending onCreate.
		try
		{
			suitlayout.addView(suitOverlay);
			cameraLayout.addView(cameraView);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The detector receives every touch from dispatchTouchEvent and calls onSwipe back on this
		// activity.
		swipeDetector = new SwipeDetector(this, this);	
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		System.gc();
	}
	private void requestAd()
	{
		// Starts loading an interstitial with one test device registered; the listener set in
		// onCreate shows it when loading completes.
		AdRequest interRequest = new AdRequest.Builder().addTestDevice("F853E9B8F915E35D3D85EA615FFC1924").build();
	   	inAd.loadAd(interRequest);
	}
	
	@Override
	public void onClick(View v)
	{
		// Every button except viewimage and suit hides the thumbnail strip first, so it does not
		// stay open over the next action.
		switch (v.getId())
		{
			case R.id.viewimage:
			requestAd();
			startActivity(new Intent(getApplicationContext(),SuitGallery.class));
			// This screen is finished right after SuitGallery starts, so it does not remain on the
			// back stack.
			finish();
			break;
			case R.id.gal:
			gall.setVisibility(View.INVISIBLE);
			loadImageFromGallery();
			break;
			case R.id.suit:
			if (gall.getVisibility() == View.INVISIBLE)
		 	{
				gall.setVisibility(View.VISIBLE);
			}
			else
			{
				gall.setVisibility(View.INVISIBLE);
			}
			break;
			case R.id.camera:
			gall.setVisibility(View.INVISIBLE);
			// The captured JPEG comes back through onPictureTaken, because this activity is passed
			// as the callback.
			cameraView.takePicture(this);
			break;
			case R.id.rate:
			gall.setVisibility(View.INVISIBLE);
			// The store page opens only when NetworkUtils reports a connection; otherwise the user
			// sees a toast.
			if (NetworkUtils.isNetworkAvailable(this))
			{
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			else
			{
				Toast.makeText(this,"Please enable wifi or data from settings", Toast.LENGTH_LONG).show();
			}
			break;
			case R.id.more:
			gall.setVisibility(View.INVISIBLE);
			moreapps(publisherName);
			break;
			case R.id.flip:
			gall.setVisibility(View.INVISIBLE);
			if (cameraView.startFrontCamera())
			{
				mirrored = !mirrored;
				if (mirrored)
				{
					cameraView.startFrontCamera();
				}
				else
				{
					cameraView.startBackCamera();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No front facing camera", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Every touch goes to the swipe detector before normal dispatch, so swipes are seen even
		// over child views that consume the touch; returning the super result leaves normal
		// dispatch unchanged.
		swipeDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public final void onSwipe(int swipeType)
	{
		// A right swipe steps back one suit and a left swipe steps forward, each wrapping: with 20
		// suits, right from 0 gives 19 and left from 19 gives 0. Unlike a thumbnail tap, a swipe
		// does not write the index to the preferences.
		switch (swipeType)
		{
			case SwipeDetector.SWIPE_RIGHT:
			suitIndex--;
			if (suitIndex < 0)
			{
				suitIndex = suitArray.length - 1;
			}
			mainBitmap = BitmapFactory.decodeResource(getResources(), suitArray[suitIndex]);
			mainBitmap = Bitmap.createBitmap(mainBitmap, 0, 0,mainBitmap.getWidth(), mainBitmap.getHeight(),scaleMat, false);
			suitOverlay.invalidate();
			break;
			case SwipeDetector.SWIPE_LEFT:
			suitIndex++;
			if (suitIndex > suitArray.length - 1)
			{
				suitIndex = 0;
			}
			mainBitmap = BitmapFactory.decodeResource(getResources(), suitArray[suitIndex]);
			mainBitmap = Bitmap.createBitmap(mainBitmap, 0, 0,mainBitmap.getWidth(), mainBitmap.getHeight(), scaleMat, false);
			suitOverlay.invalidate();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// An ad is requested on every result, including cancelled ones.
		requestAd();
		if (resultCode == Activity.RESULT_OK && requestCode == suitRequestCode)
		{
			// Reads the index from the "suit" extra, with 0 as the default, and saves it so later
			// screens and restarts see the same suit.
			suitIndex=data.getIntExtra("suit",0);
			SharedPreferences.Editor editor = prefs.edit();
 			editor.putInt("time", suitIndex);
 			editor.commit();
 			mainBitmap = BitmapFactory.decodeResource(getResources(), suitArray[suitIndex]);
 			mainBitmap = Bitmap.createBitmap(mainBitmap, 0, 0,mainBitmap.getWidth(), mainBitmap.getHeight(), scaleMat, false);
 			suitOverlay.invalidate();
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == galleryRequestCode)
		{
			// A result counts as a selection only when it carries data; its Uri goes into the
			// static uri that SuitCreator loads from.
			if (data!= null)
			{
				uri = data.getData();
	     		imageSelected = true;
			}
	     	else
	     	{
	     		imageSelected = false;
	    		Toast.makeText(getApplicationContext(),"can't load this image please choose another image", Toast.LENGTH_LONG).show();
	     	}
			if (imageSelected)
			{
				Intent it=new Intent(OperationalClass.this,SuitCreator.class);
				// Passes the current suit index on as the "suit" extra before this screen closes.
				it.putExtra("suit",suitIndex);
				startActivity(it);
				finish();
			}
			else
			{
				Toast.makeText(getApplicationContext(),"can't load this image please choose another image", Toast.LENGTH_LONG).show();
			}
		}
	}	
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		// Two-pass decode: the first pass reads only the image bounds, calculateInSampleSize picks
		// a reduction factor for a 480x800 target, and the second pass decodes at that smaller
		// size to limit memory.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeByteArray(data, 0,data.length,options);
		options.inSampleSize=ImageUtils.calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds=false;
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		
		// When the camera angle is 90 the photo is turned 90 degrees; for any other angle it is
		// turned 270 degrees and then mirrored by the matrix whose x scale is -1.
		if (cameraView.getAngle()==90)
		{			
			rotateMat = new Matrix();
			rotateMat.postRotate(90);
			bmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),rotateMat,false);
		}
		else
		{
			rotateMat = new Matrix();
			rotateMat.postRotate(270);
			bmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),rotateMat,true);
			// mirror horizontally for the front camera
			Matrix mirrorMat = new Matrix();
			mirrorMat.setValues(new float[]
			{ -1, 0, 0, 0, 1, 0, 0, 0, 1 });
			bmp = Bitmap.createBitmap(bmp,0 , 0, bmp.getWidth(), bmp.getHeight(),mirrorMat, true);
		}
		// Separate x and y factors stretch the photo to exactly fill the screen: a 600x800 photo
		// on a 720x1280 screen gives sw = 1.2 and sh = 1.6.
		float sw = (float)width / bmp.getWidth();
		float sh = (float)height / bmp.getHeight();
		rotateMat=new Matrix();
		rotateMat.postScale(sw, sh);
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),rotateMat, true);
		// A blank bitmap of the same size and config is filled white, so transparent pixels come
		// out white. The photo is drawn first and the captured overlay layout second, so the suit
		// lands on top, both at the top-left origin.
		Bitmap temp= Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
		canvas=new Canvas(temp);
 		canvas.drawColor(Color.WHITE);
 		canvas.drawBitmap(bmp, 0, 0, overlayPaint);
 		canvas.drawBitmap(ImageUtils.captureView(suitlayout), 0, 0, bitmapPaint);
 		// The composite goes into mainBitmap, which is how FinalActivity receives it.
 		mainBitmap=Bitmap.createBitmap(temp);
		cameraView.resumePreview();
 		startActivity(new Intent(getApplicationContext(),FinalActivity.class));
 		finish();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	/**
	 * Opens a chooser for any image type; the pick returns to onActivityResult under
	 * galleryRequestCode.
	 */
	private void loadImageFromGallery() 
	{
		final Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(i, "Select Picture"),galleryRequestCode);
	}
	/**
	 * Opens the store search for the publisher name in str, but only when a connection is
	 * available.
	 */
	private void moreapps(String str)
	{
		if (NetworkUtils.isNetworkAvailable(this))
		{
			Intent it= new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:" + str));
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		else
		{
			Toast.makeText(this,"Please enable wifi or data from settings", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onBackPressed() 
	{
		 // Back does not close the screen at once: YES finishes the activity and NOPE just
		 // dismisses the dialog.
		 final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    final AlertDialog alert = builder.create();
		    alert.setTitle("Do you really want to exit?");
		    alert.setIcon(R.drawable.ic_launcher);
		    alert.setButton("YES", new DialogInterface.OnClickListener() 
		    {
		    @Override
			public final void onClick(final DialogInterface dialog, final int which)
			{
			OperationalClass.this.finish();
			}         
			});
			alert.setButton2("NOPE", new DialogInterface.OnClickListener()
			{            
			@Override
			public final void onClick(final DialogInterface dialog, final int which)
			{
				alert.cancel();
			}
			});
			   alert.show();
	}
}
