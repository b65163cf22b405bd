/*
 * Static helpers for image files used around the app. saveBitmap writes a bitmap as a JPEG into a
 * folder on external storage, tells the user the result, and announces the file to the media
 * scanner. shareImage opens a chooser to send such a file. captureView snapshots a view into a
 * bitmap. decodeSampledBitmap loads a file reduced toward a requested size, using
 * calculateInSampleSize to pick the reduction factor.
 */
package com.torvitix.hizabphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class ImageUtils {

	/**
	 * Returns the written file, or null after a failure toast. The name is imageTag plus the
	 * current time in milliseconds, so tag "suit_" at time 12345 gives "suit_12345.jpeg".
	 */
	public static File saveBitmap(Bitmap bitmap, String folderName, String imageTag, Activity activity) 
	{		  
		String extr = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(extr + "/" + folderName);
		// The folder is created if it is missing; if that fails, opening the stream below throws
		// and the failure path runs.
		myDir.mkdirs();
		Long tsLong = System.currentTimeMillis();
		String ts = imageTag + tsLong + ".jpeg";
		File file = new File (myDir, ts);

		if (file.exists ()) 
			file.delete (); 
		try {

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The whole JPEG is encoded at quality 100 into memory before the file is opened.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			FileOutputStream fo = new FileOutputStream(file);
			fo.write(bytes.toByteArray());
			fo.flush();
			fo.close();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "Your Image could not be saved in /sdcard/" + folderName, Toast.LENGTH_LONG).show();
			return null;
		}

		Toast.makeText(activity, "Your Image is saved in /sdcard/" + folderName, Toast.LENGTH_LONG).show();
		// The media-scan broadcast makes the saved image visible to apps that browse shared media.
		Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		activity.sendBroadcast(mediaScanIntent);
		return file;
	}

	public static void shareImage (File file, Activity currentActivity) 
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		currentActivity.startActivity(Intent.createChooser(share, "Share Image"));
	}



	/**
	 * The cache is copied with createBitmap because turning the drawing cache off right afterwards
	 * releases the bitmap the view handed back.
	 */
	public static Bitmap captureView(View v) 
	{

		   v.setDrawingCacheEnabled(true);
		    v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		    Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
		    v.setDrawingCacheEnabled(false);
		    return bitmap;

	}
	/**
	 * Picks one factor from the shorter side. For a 4000x3000 image and a 800x600 request, width
	 * is greater, so round(3000/600) gives 5. An image no larger than the request in either
	 * dimension gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) 
		{

			// Calculate ratios of height and width to requested height and width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
	/**
	 * The first pass reads only the dimensions into options and loads no pixels. The second pass
	 * decodes with the chosen sample size.
	 */
	public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) 
	{

		// First decode with inJustDecodeBounds=true to check dimensions 
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
