/*
 * Checks two rules directly. PolygonHitTester is tested on a diamond, and
 * ImageUtils.calculateInSampleSize against a 480 by 800 target using hand-filled options, with no
 * bitmap decoded.
 */
package com.torvitix.hizabphotosuit;

import static org.junit.Assert.*;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void polygonHitTesterTellsInsideFromOutside() {
		// a diamond round (50, 50): its bounding box corners are outside
		PolygonHitTester diamond = new PolygonHitTester(new float[] {50, 0, 100, 50, 50, 100, 0, 50});
		assertTrue(diamond.containsPoint(50, 50));
		assertTrue(diamond.containsPoint(80, 40));
		// (90, 10) is inside the bounding box but beyond the edge from (50, 0) to (100, 50). At x
		// = 90 that edge lies at y = 40.
		assertFalse(diamond.containsPoint(90, 10));
		assertFalse(diamond.containsPoint(150, 50));
		assertFalse(diamond.containsPoint(-10, 50));
	}

	private static int sampleSize(int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		return ImageUtils.calculateInSampleSize(options, 480, 800);
	}

	/**
	 * 400 by 700 fits within 480 by 800, so it is not shrunk. For 1440 by 2400, 1440 / 480 and
	 * 2400 / 800 are both 3. 4000 by 2000 is also expected to give 3, not the 8 its width ratio
	 * alone would give.
	 */
	@Test
	public void sampleSizeShrinksOnlyLargePhotosByTheirShortSide() {
		assertEquals(1, sampleSize(400, 700));
		assertEquals(3, sampleSize(1440, 2400));
		assertEquals(3, sampleSize(4000, 2000));
	}
}
