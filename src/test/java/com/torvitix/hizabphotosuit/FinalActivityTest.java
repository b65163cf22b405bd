/*
 * Robolectric tests of the result screen. Each test builds FinalActivity from the intent
 * OperationalClass starts after a photo is taken, clicks its buttons, and checks files under
 * external storage, toasts, the share chooser, the wallpaper set and the screens opened next.
 * result() drives the main screen first, so it must run before any assertion on the result screen.
 */
package com.torvitix.hizabphotosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

	/**
	 * Feeds a 200 by 100 JPEG to the main screen as a taken picture and builds FinalActivity from
	 * the intent that call started. Every call yields a fresh activity that has saved nothing yet.
	 */
	private static FinalActivity result() {
		OperationalClass main = TestSupport.startMain();
		main.onPictureTaken(TestSupport.photo(200, 100), null);
		return Robolectric.buildActivity(FinalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls see launches in
	 * order.
	 */
	private static String startedClass(FinalActivity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * NATIVE graphics mode gives real bitmaps, so the written JPEG can be decoded and its width
	 * compared with the shown bitmap.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveWritesTheJpegOnceAndShareOffersIt() {
		FinalActivity activity = result();
		activity.saveButton.performClick();
		File folder = new File(Environment.getExternalStorageDirectory(), "Hizab Photo Suit");
		assertEquals("Your Image is saved in /sdcard/Hizab Photo Suit", ShadowToast.getTextOfLatestToast());
		File[] saved = folder.listFiles();
		// Exactly one file shows the first save wrote once.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("suit\\d+\\.jpeg"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the header, which gives the bounds and MIME type without decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved[0].getPath(), options);
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(activity.bitmap.getWidth(), options.outWidth);

		// A second save must not write another file, and sharing an image already saved reuses it,
		// so the folder still holds one file.
		activity.saveButton.performClick();
		assertEquals("Your Image is already saved in /sdcard/Hizab Photo Suit", ShadowToast.getTextOfLatestToast());
		activity.shareButton.performClick();
		assertEquals(1, folder.listFiles().length);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// A fresh, unsaved result is saved by sharing, so the folder grows to two files and the
		// sent Uri names the new savedFile.
		FinalActivity unsaved = result();
		unsaved.shareButton.performClick();
		assertEquals(2, folder.listFiles().length);
		Intent sent = shadowOf(unsaved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(unsaved.savedFile), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void saveThatCannotWriteSaysSoAndSharesNothing() throws Exception {
		FinalActivity activity = result();
		File folder = new File(Environment.getExternalStorageDirectory(), "Hizab Photo Suit");
		// A plain file takes the folder's path, so the save has no directory to write into.
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		activity.saveButton.performClick();
		assertEquals("Your Image could not be saved in /sdcard/Hizab Photo Suit", ShadowToast.getTextOfLatestToast());
		// A failed save sends no broadcast, and sharing afterwards starts no activity.
		assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
		activity.shareButton.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The wallpaper service as a launcher has told it the size it wants. */
	@Implements(WallpaperManager.class)
	public static class LauncherHint extends ShadowWallpaperManager {
		/**
		 * Both stay 0 until suggestDesiredDimensions is called, so the test suggests a size before
		 * clicking.
		 */
		int width, height;

		@Implementation
		protected void suggestDesiredDimensions(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Implementation
		protected int getDesiredMinimumWidth() {
			return width;
		}

		@Implementation
		protected int getDesiredMinimumHeight() {
			return height;
		}
	}

	/**
	 * The hint asks for twice the screen width, and the wallpaper bitmap must come out exactly
	 * that size; on a 320 px wide screen that is 640 wide and screenHeight tall.
	 */
	@Test
	@Config(shadows = LauncherHint.class)
	public void setMakesItTheWallpaper() {
		FinalActivity activity = result();
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
		wallpaperManager.suggestDesiredDimensions(2 * activity.screenWidth, activity.screenHeight);
		activity.wallpaperButton.performClick();
		Bitmap wallpaper = ((ShadowWallpaperManager) Shadow.extract(wallpaperManager)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(2 * activity.screenWidth, wallpaper.getWidth());
		assertEquals(activity.screenHeight, wallpaper.getHeight());
		assertEquals("Wallpaper has been changed", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The camera and gallery buttons launch OperationalClass and SuitGallery. Back only shows a
	 * confirmation, and its positive button leads to OperationalClass.
	 */
	@Test
	public void camViewImagesAndBackLeadOn() {
		FinalActivity activity = result();
		activity.cameraButton.performClick();
		assertEquals(OperationalClass.class.getName(), startedClass(activity));
		activity.galleryButton.performClick();
		assertEquals(SuitGallery.class.getName(), startedClass(activity));
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit to main menu?", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's click listener runs from a message on the main looper, so the looper is
		// idled before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(OperationalClass.class.getName(), startedClass(activity));
	}
}
