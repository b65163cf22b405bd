/*
 * Combines a chosen photo with a suit. The photo is loaded from OperationalClass.uri, turned
 * upright from its EXIF orientation and passed to a TouchView along with the screen size, while a
 * SuitOverlay shows the suit. Each suit change, whether by thumbnail, prev/next button or picker
 * result, decodes the drawable at suitIndex, scales it with scaleMat and writes it to the shared
 * OperationalClass.mainBitmap before invalidating the overlay. Done captures commonlayout into
 * mainBitmap and opens FinalActivity; the gallery button replaces the photo in place, and back
 * returns to OperationalClass.
 */
package com.torvitix.hizabphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;

public class SuitCreator extends Activity implements View.OnClickListener
{

	/**
	 * Same values as in OperationalClass, so results from the shared pickers are recognised here
	 * as well.
	 */
	public static int suitRequestCode = 8956;
	public static int galleryRequestCode = 8754;
	RelativeLayout commonlayout,stickerlayout,suitlayout;
	ImageButton gallBtn,suitBtn,prevBtn,doneBtn,nextBtn;
	/**
	 * The loaded photo; it is replaced on each gallery pick and passed to touchView.
	 */
	Bitmap bmp;
	Matrix scaleMat;
	int width, height;
	SuitOverlay suitOverlay;
	TouchView touchView;
	/**
	 * The raw decoded suit, kept before scaleMat is applied.
	 */
	Bitmap suit;
	SharedPreferences prefs;
	Gallery gall;
	ThumbNailAdapter tAdapter;
	int suitIndex=0;
	int [] suitArray = {R.drawable.cut01,R.drawable.cut02,R.drawable.cut03,R.drawable.cut04,R.drawable.cut05,R.drawable.cut06,R.drawable.cut07,
	R.drawable.cut08,R.drawable.cut09,R.drawable.cut10,R.drawable.cut11,R.drawable.cut12,R.drawable.cut13,R.drawable.cut14,R.drawable.cut15,
	R.drawable.cut16,R.drawable.cut17,R.drawable.cut18,R.drawable.cut19,R.drawable.cut20};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suit_creator);
		Display display = getWindowManager().getDefaultDisplay();
		width =display.getWidth();
		height = display.getHeight();
		
		gallBtn=(ImageButton)findViewById(R.id.gal);
		gallBtn.setOnClickListener(this);
		gall= (Gallery)findViewById(R.id.gallery);
		tAdapter=new ThumbNailAdapter(this);
		gall.setAdapter(tAdapter);
		gall.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The tapped position becomes the suit index and is saved under "time", so
				// OperationalClass restores this suit when it starts again.
				suitIndex=position;
				SharedPreferences.Editor editor = prefs.edit();
	 			editor.putInt("time", suitIndex);
	 			editor.commit();
	 			suit = BitmapFactory.decodeResource(getResources(), suitArray[suitIndex]);
	 			OperationalClass.mainBitmap = Bitmap.createBitmap(suit, 0, 0,suit.getWidth(), suit.getHeight(), scaleMat, false);
	 			suitOverlay.invalidate();
					}
		});
		
		suitBtn=(ImageButton)findViewById(R.id.suit);
		suitBtn.setOnClickListener(this);
		prevBtn=(ImageButton)findViewById(R.id.prev);
		prevBtn.setOnClickListener(this);
		doneBtn=(ImageButton)findViewById(R.id.done);
		doneBtn.setOnClickListener(this);
		nextBtn=(ImageButton)findViewById(R.id.next);
		nextBtn.setOnClickListener(this);

		commonlayout = (RelativeLayout)findViewById(R.id.commonview);
		stickerlayout=(RelativeLayout)findViewById(R.id.stickerview);
		suitlayout=(RelativeLayout)findViewById(R.id.suitview);
		prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
 		suitIndex = prefs.getInt("time", 0);
		suit= BitmapFactory.decodeResource(getResources(), suitArray[suitIndex]);
		// Same uniform width scale as in OperationalClass; the matrix is reused for every later
		// suit change.
		float sw = (float)width/suit.getWidth();
		scaleMat = new Matrix();
		scaleMat.postScale(sw, sw);
		suit=Bitmap.createBitmap(suit,0,0,suit.getWidth(),suit.getHeight(),scaleMat,false);
		suitOverlay= new SuitOverlay(this);
		suitlayout.addView(suitOverlay);
		
		// Load failures are printed rather than rethrown, so onCreate still goes on to build the
		// TouchView.
		try
		{
			bmp =loadSelectedImage();
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		
		// The TouchView covers the full screen and is given the screen size to fit the photo to.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		touchView = new TouchView(this);
		touchView.setFittedBitmap(bmp,width,height);
		stickerlayout.addView(touchView, params);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.gal:
			final Intent i = new Intent();
			i.setType("image/*");
			i.setAction(Intent.ACTION_GET_CONTENT);
			// Uses the same chooser as OperationalClass; the result comes back to onActivityResult
			// here under galleryRequestCode.
			startActivityForResult(Intent.createChooser(i, "Select Picture"),galleryRequestCode);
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
			
			case R.id.prev:
			// Steps back with wrap-around: from 0 it goes to suitArray.length - 1, which is 19 for
			// 20 suits. Prev and next do not save the index to the preferences.
			suitIndex--;
			if (suitIndex <0)
			{
				suitIndex= suitArray.length-1;
			}
			suit = BitmapFactory.decodeResource(getResources(), suitArray[suitIndex]);
			OperationalClass.mainBitmap = Bitmap.createBitmap(suit, 0, 0,suit.getWidth(), suit.getHeight(), scaleMat, false);
			suitOverlay.invalidate();
			break;
			case R.id.done:
			// Captures commonlayout as it is drawn on screen, and that capture becomes the image
			// FinalActivity receives.
			OperationalClass.mainBitmap=ImageUtils.captureView(commonlayout);
			startActivity(new Intent(getApplicationContext(),FinalActivity.class));
			finish();
			break;
			case R.id.next:
			suitIndex++;
			// Steps forward with wrap-around: from 19 it goes back to 0.
			if (suitIndex >suitArray.length-1)
			{
				suitIndex=0;
			}
			suit = BitmapFactory.decodeResource(getResources(), suitArray[suitIndex]);
			OperationalClass.mainBitmap= Bitmap.createBitmap(suit, 0, 0,suit.getWidth(), suit.getHeight(), scaleMat, false);
			suitOverlay.invalidate();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && requestCode == suitRequestCode)
		{
			
		 	// Reads the picked index from the "suit" extra and saves it the same way a thumbnail
		 	// tap does.
		 	suitIndex=data.getIntExtra("suit",0);
			SharedPreferences.Editor editor = prefs.edit();
 			editor.putInt("time", suitIndex);
 			editor.commit();
 			suit = BitmapFactory.decodeResource(getResources(), suitArray[suitIndex]);
 			OperationalClass.mainBitmap = Bitmap.createBitmap(suit, 0, 0,suit.getWidth(), suit.getHeight(), scaleMat, false);
 			suitOverlay.invalidate();
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == galleryRequestCode)
		{
			boolean imageSelected = false;
			if (data!=null)
			{
				// The Uri is stored in the shared static because loadSelectedImage reads it from
				// there.
				OperationalClass.uri = data.getData();
	     		imageSelected = true;
			}
		 	else
		 	{
		 		imageSelected = false;
		    	Toast.makeText(getApplicationContext(),"can't load this image please choose another image", Toast.LENGTH_LONG).show();
		 	}
			if (imageSelected)
			{
				try
				{
					bmp=loadSelectedImage();
				}
				catch (FileNotFoundException e1)
				{
					e1.printStackTrace();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				// The existing TouchView gets the new photo and the layout is invalidated so it
				// redraws; no new view is added.
				touchView.setFittedBitmap(bmp,width,height);
				stickerlayout.invalidate();
			}
			else
			{
				Toast.makeText(getApplicationContext(),"can't load this image please choose another image", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Resolves the Uri to a file path through the MediaStore DATA column, decodes a sample sized
	 * for the screen and reads the EXIF orientation. Any exception in that block, such as a null
	 * cursor or a missing path, goes to the catch, which decodes the image straight from the
	 * content resolver with no rotation.
	 */
	private Bitmap loadSelectedImage() throws FileNotFoundException, IOException
	{
	    Bitmap selectedBitmap = null;
	    ExifInterface ei =null;
	    int rotationAngle=0;
	    try
	    {
	    	String[] filePathColumn = {MediaStore.Images.Media.DATA };
	    	Cursor cursor = getContentResolver().query(OperationalClass.uri,filePathColumn, null, null, null);
	    	cursor.moveToFirst();
	    	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	    	String imagePath = cursor.getString(columnIndex);
	    	selectedBitmap = ImageUtils.decodeSampledBitmap(imagePath,width, height);
	    	try
	    	{
	    	  ei = new ExifInterface(imagePath);
	    	}
	    	catch (IOException e)
	    	{
				e.printStackTrace();
			}
	    	// Only the three rotate tags give an angle: ORIENTATION_ROTATE_90 gives 90, so a photo
	    	// stored sideways is turned upright below; every other tag, including flips, gives 0.
	    	int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
	    	switch (orientation)
	    	{
		        case ExifInterface.ORIENTATION_ROTATE_90:
		        rotationAngle=90;
		        break;
		        case ExifInterface.ORIENTATION_ROTATE_180: 
		        rotationAngle=180;
		        break;
		        case ExifInterface.ORIENTATION_ROTATE_270:
		        rotationAngle=270;
		        break;
		        default:
		        rotationAngle=0;
		        break;
	    	}
	    }
	    catch(Exception e)
	    {  
	    	/** If the file path can't be read, load the image from the content resolver without rotating it */
	        selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),OperationalClass.uri);
	    	rotationAngle=0;
	    }
	    // The rotation is applied after either decode path, and filtering smooths the turned
	    // pixels.
	    Matrix matrix=new Matrix();
	    matrix.postRotate(rotationAngle);
	    selectedBitmap=Bitmap.createBitmap(selectedBitmap, 0,0,selectedBitmap.getWidth(),selectedBitmap.getHeight(),matrix,true);
	    return selectedBitmap;
	}
	@Override
	public void onBackPressed() 
	{
	// Back opens a new OperationalClass and finishes this screen, rather than returning to an
	// earlier copy on the stack.
	startActivity(new Intent(this,OperationalClass.class));
	finish();
	}

}
