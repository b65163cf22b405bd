/*
 * Robolectric tests of SuitCreator. Each test opens it on a 200 by 100 photo served by the test
 * provider, sends built touch events to touchView and reads its matrix. The tests check dragging,
 * hit testing that follows the moved photo, and pinch-turning, plus the suit buttons, done and
 * back.
 */
package com.torvitix.hizabphotosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuitCreatorTest {

	SuitCreator creator;
	long downTime;

	/**
	 * SuitCreator is built without an intent, so the picked Uri goes into the static
	 * OperationalClass.uri first.
	 */
	@Before
	public void openPickedPhoto() throws Exception {
		TestSupport.pick(TestSupport.writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 200, 100));
		OperationalClass.uri = TestSupport.PICKED;
		creator = Robolectric.buildActivity(SuitCreator.class).setup().get();
	}

	/**
	 * Builds one pointer per coordinate pair, with ids from 0. downTime is kept from the last
	 * ACTION_DOWN so later events in the same gesture share it.
	 */
	private void touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		// Events go straight to touchView, not through the activity.
		creator.touchView.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Reads one matrix entry, indexed by a Matrix.M constant.
	 */
	private float value(int index) {
		float[] values = new float[9];
		creator.touchView.matrix.getValues(values);
		return values[index];
	}

	@Test
	public void photoIsDraggedSuitChangedAndDoneOpensResult() {
		// the 200 by 100 photo is fitted to the width and centred in the height
		float x = value(Matrix.MTRANS_X), y = value(Matrix.MTRANS_Y);
		float centreY = creator.height / 2f;
		touch(MotionEvent.ACTION_DOWN, 100, centreY);
		// A drag of 30 across and 40 down from the photo's centre must shift the translation by
		// exactly that amount.
		touch(MotionEvent.ACTION_MOVE, 130, centreY + 40);
		touch(MotionEvent.ACTION_UP, 130, centreY + 40);
		assertEquals(x + 30, value(Matrix.MTRANS_X), 0.01);
		assertEquals(y + 40, value(Matrix.MTRANS_Y), 0.01);

		creator.nextBtn.performClick();
		// Next from 0 gives 1, and two prevs give 0 then 19, wrapping around.
		assertEquals(1, creator.suitIndex);
		creator.prevBtn.performClick();
		creator.prevBtn.performClick();
		assertEquals(19, creator.suitIndex);
		// A strip click stores the index under the myPrefs time key.
		creator.gall.performItemClick(null, 4, 4);
		assertEquals(4, creator.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getInt("time", 0));

		creator.doneBtn.performClick();
		// Done must capture commonlayout at its laid-out size into mainBitmap.
		assertEquals(creator.commonlayout.getWidth(), OperationalClass.mainBitmap.getWidth());
		assertEquals(creator.commonlayout.getHeight(), OperationalClass.mainBitmap.getHeight());
		assertEquals(FinalActivity.class.getName(), shadowOf(creator).getNextStartedActivity().getComponent().getClassName());
		creator.onBackPressed();
		assertEquals(OperationalClass.class.getName(), shadowOf(creator).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void touchOutsideThePhotoDoesNotMoveIt() {
		float y = value(Matrix.MTRANS_Y);
		// y = 10 lies above the vertically centred photo, so this drag is ignored.
		touch(MotionEvent.ACTION_DOWN, 100, 10);
		touch(MotionEvent.ACTION_MOVE, 100, 60);
		assertEquals(y, value(Matrix.MTRANS_Y), 0.01);
		// once moved down, the photo is hit where it now lies and no longer where it was
		float centreY = creator.height / 2f;
		touch(MotionEvent.ACTION_DOWN, 100, centreY);
		touch(MotionEvent.ACTION_MOVE, 100, centreY + 100);
		touch(MotionEvent.ACTION_UP, 100, centreY + 100);
		// This second drag starts above the moved photo's top, so the translation stays at +100
		// rather than reaching +140.
		touch(MotionEvent.ACTION_DOWN, 100, centreY - 40);
		touch(MotionEvent.ACTION_MOVE, 100, centreY);
		assertEquals(y + 100, value(Matrix.MTRANS_Y), 0.01);
	}

	@Test
	public void pinchScalesAndTurnsThePhoto() {
		float scale = value(Matrix.MSCALE_X);
		float centreY = creator.height / 2f;
		touch(MotionEvent.ACTION_DOWN, 140, centreY);
		// The pointer index 1, shifted into the action bits, marks the second finger going down.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, centreY, 180, centreY);
		// the second finger goes twice as far and a quarter turn round the first
		touch(MotionEvent.ACTION_MOVE, 140, centreY, 140, centreY + 80);
		float[] values = new float[9];
		creator.touchView.matrix.getValues(values);
		// The second finger moves from 40 px right of the first to 80 px below it, so the distance
		// doubles and the angle turns 90 degrees. The scale entries fall to 0 and the skew entry
		// takes twice the old scale; abs allows for the sign that the turn direction gives.
		assertEquals(0, values[Matrix.MSCALE_X], 0.01);
		assertEquals(2 * scale, Math.abs(values[Matrix.MSKEW_X]), 0.01);
	}
}
