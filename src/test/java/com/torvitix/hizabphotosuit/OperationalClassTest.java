/*
 * Robolectric tests of the main camera screen. They cover the launcher entry, restoring the suit
 * index stored under the myPrefs time key, camera preview and flipping, the suit strip and swipes,
 * turning and fitting taken photos, the market links with and without a network, picking a gallery
 * photo into SuitCreator, and the exit dialog. Most tests start from TestSupport.startMain. The
 * camera tests add a shadow that makes opening fail, or register back and front cameras.
 */
package com.torvitix.hizabphotosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OperationalClassTest {

	@Test
	public void startsAtLauncherWithSavedSuitAndOpensCamera() {
		Context context = RuntimeEnvironment.getApplication();
		// Stores 5 as the suit index before launch, so the activity must read the preference
		// during setup.
		context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt("time", 5).commit();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// Resolving the launcher intent shows the manifest marks OperationalClass as the entry
		// point.
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
		assertEquals(OperationalClass.class.getName(), launcher.activityInfo.name);

		OperationalClass activity = Robolectric.buildActivity(OperationalClass.class, launch).setup().get();
		assertEquals(5, activity.suitIndex);
		// The suit overlay must be the first child of suitlayout and the camera view the first of
		// cameraLayout. mainBitmap must be as wide as the static width.
		assertSame(activity.suitOverlay, activity.suitlayout.getChildAt(0));
		assertEquals(OperationalClass.width, OperationalClass.mainBitmap.getWidth());
		assertSame(activity.cameraView, activity.cameraLayout.getChildAt(0));

		// Robolectric makes no real surface, so surfaceCreated is called by hand to start the
		// preview.
		activity.cameraView.surfaceCreated(activity.cameraView.getHolder());
		assertTrue(activity.cameraView.previewActive);
		assertNotNull(shadowOf(activity.cameraView.getCamera()).getPreviewDisplay());
		// the flash stays as the camera has it (auto here), not forced on
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, activity.cameraView.getCamera().getParameters().getFlashMode());
	}

	/**
	 * Makes every Camera.open throw so the failure path runs.
	 */
	@Implements(Camera.class)
	public static class CameraInUse extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = CameraInUse.class)
	public void cameraThatCannotOpenShowsCameraFailed() {
		OperationalClass activity = TestSupport.startMain();
		activity.cameraView.surfaceCreated(activity.cameraView.getHolder());
		// A failed open leaves previewActive false and shows a dialog titled Camera Failed!
		assertFalse(activity.cameraView.previewActive);
		assertEquals("Camera Failed!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void suitStripChoosesTheSuitAndKeepsIt() {
		OperationalClass activity = TestSupport.startMain();
		Gallery strip = activity.gall;
		// The strip starts invisible, and suitBtn toggles it between INVISIBLE and VISIBLE.
		assertEquals(View.INVISIBLE, strip.getVisibility());
		activity.suitBtn.performClick();
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(20, strip.getAdapter().getCount());

		Bitmap before = OperationalClass.mainBitmap;
		// Clicking item 7 sets suitIndex to 7 and replaces mainBitmap with a new Bitmap. It also
		// stores the index, since a freshly started activity then reads 7.
		strip.performItemClick(strip.getAdapter().getView(7, null, strip), 7, 7);
		assertEquals(7, activity.suitIndex);
		assertNotSame(before, OperationalClass.mainBitmap);
		assertEquals(7, TestSupport.startMain().suitIndex);
		activity.suitBtn.performClick();
		assertEquals(View.INVISIBLE, strip.getVisibility());
	}

	/**
	 * Sends a down, four evenly spaced moves 10 ms apart and an up 50 ms after the down, all at y
	 * = 200. From 280 to 40 each step is -60 px, a 240 px fling over 50 ms.
	 */
	private static void drag(Activity activity, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		float step = (toX - fromX) / 4;
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 4; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, fromX + step * i, 200, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	/**
	 * Twenty suits wrap around: from 18, two left swipes give 19 then 0, and a right swipe from 0
	 * gives 19.
	 */
	@Test
	public void swipeLeftGivesNextSuitAndRightThePreviousWrappingRound() {
		OperationalClass activity = TestSupport.startMain();
		activity.suitIndex = 18;
		drag(activity, 280, 40);
		assertEquals(19, activity.suitIndex);
		drag(activity, 280, 40);
		assertEquals(0, activity.suitIndex);
		drag(activity, 40, 280);
		assertEquals(19, activity.suitIndex);
		// A drag with no horizontal travel is shorter than the minimum distance, so the index
		// stays at 19.
		drag(activity, 150, 150);
		assertEquals(19, activity.suitIndex);
	}

	/**
	 * A 200 by 100 photo from the back camera must end at the static width and height, turned,
	 * with FinalActivity opened next.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoFromBackCameraIsTurnedFittedUnderSuitAndOpensResult() {
		OperationalClass activity = TestSupport.startMain();
		activity.onPictureTaken(TestSupport.photo(200, 100), null);
		Bitmap result = OperationalClass.mainBitmap;
		assertEquals(OperationalClass.width, result.getWidth());
		assertEquals(OperationalClass.height, result.getHeight());
		// turned 90 degrees clockwise: the red top-left quarter comes to the top right
		assertTrue(TestSupport.isRed(result.getPixel(result.getWidth() * 3 / 4, result.getHeight() / 4)));
		assertFalse(TestSupport.isRed(result.getPixel(result.getWidth() / 4, result.getHeight() / 4)));
		assertEquals(FinalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoFromFrontCameraIsTurnedTheOtherWayAndMirrored() {
		OperationalClass activity = TestSupport.startMain();
		// Setting displayOrientation to 270 makes onPictureTaken take the front-camera path.
		activity.cameraView.displayOrientation = 270;
		activity.onPictureTaken(TestSupport.photo(200, 100), null);
		Bitmap result = OperationalClass.mainBitmap;
		// turned 270 degrees the red quarter is at the bottom left; mirrored it is at the bottom right
		assertTrue(TestSupport.isRed(result.getPixel(result.getWidth() * 3 / 4, result.getHeight() * 3 / 4)));
		assertFalse(TestSupport.isRed(result.getPixel(result.getWidth() / 4, result.getHeight() * 3 / 4)));
	}

	/**
	 * With no camera info registered, flip only shows a toast. After a back camera 0 and a front
	 * camera 1 are added, flipping opens camera 1 at angle 270, then camera 0 at 90, and the
	 * preview runs again.
	 */
	@Test
	public void flipSwitchesToTheFrontCameraAndBack() {
		OperationalClass activity = TestSupport.startMain();
		activity.flipBtn.performClick();
		assertEquals("No front facing camera", ShadowToast.getTextOfLatestToast());

		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		activity.cameraView.surfaceCreated(activity.cameraView.getHolder());
		activity.flipBtn.performClick();
		assertEquals(270, activity.cameraView.getAngle());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		activity.flipBtn.performClick();
		assertEquals(90, activity.cameraView.getAngle());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(activity.cameraView.getCamera()).isPreviewing());
	}

	@Test
	public void rateAndMoreAppsOpenTheMarketOnlyWithANetwork() {
		OperationalClass activity = TestSupport.startMain();
		activity.rateBtn.performClick();
		assertEquals("market://details?id=com.torvitix.hizabphotosuit", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.moreBtn.performClick();
		assertEquals("market://search?q=pub:Brio+Arc.", shadowOf(activity).getNextStartedActivity().getDataString());

		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		activity.rateBtn.performClick();
		activity.moreBtn.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Please enable wifi or data from settings", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPhotoOpensSuitCreatorTurnedByExifAndFitted() throws Exception {
		// A 200 by 100 JPEG tagged ORIENTATION_ROTATE_90 should reach SuitCreator as 100 wide and
		// 200 tall.
		File photo = TestSupport.writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 200, 100);
		ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// Registers the test provider so the PICKED content Uri resolves to this file.
		TestSupport.pick(photo);

		OperationalClass activity = TestSupport.startMain();
		activity.gallBtn.performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		Intent asked = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		assertEquals("image/*", asked.getType());
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.PICKED));

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SuitCreator.class.getName(), next.getComponent().getClassName());
		SuitCreator creator = Robolectric.buildActivity(SuitCreator.class, next).setup().get();
		assertEquals(100, creator.touchView.bitmapWidth);
		assertEquals(200, creator.touchView.bitmapHeight);
		// After turning, the photo is fitted by height: scaledHeight equals the screen height
		// within 1 px, and scaledWidth stays within the width.
		assertEquals(creator.height, creator.touchView.scaledHeight, 1);
		assertTrue(creator.touchView.scaledWidth <= creator.width);
	}

	/**
	 * An OK result with null data shows a toast and starts nothing.
	 */
	@Test
	public void pickResultWithoutDataSaysSo() {
		OperationalClass activity = TestSupport.startMain();
		activity.gallBtn.performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals("can't load this image please choose another image", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Back only shows the dialog; finishing waits for the positive button and the click message
	 * the looper then runs.
	 */
	@Test
	public void backAsksBeforeExitingAndYesCloses() {
		OperationalClass activity = TestSupport.startMain();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to exit?", shadowOf(dialog).getTitle());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
