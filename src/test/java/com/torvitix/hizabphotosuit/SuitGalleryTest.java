/*
 * Robolectric tests of SuitGallery, which lists saved pictures from the folder named
 * OperationalClass.appName under external storage. With two saved JPEGs, the grid shows both and
 * hides the placeholder, and a click opens FinalActivity with the chosen path. With no folder, the
 * placeholder and message show, no adapter is made, and back returns to the main screen.
 */
package com.torvitix.hizabphotosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SuitGalleryTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savedPicturesShowInTheGridAndOpenInResult() throws Exception {
		TestSupport.startMain();
		File folder = new File(Environment.getExternalStorageDirectory(), OperationalClass.appName);
		TestSupport.writePhoto(new File(folder, "suit1.jpeg"), 200, 100);
		TestSupport.writePhoto(new File(folder, "suit2.jpeg"), 120, 300);

		SuitGallery gallery = Robolectric.buildActivity(SuitGallery.class).setup().get();
		GridView grid = gallery.findViewById(R.id.suitgrid);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, gallery.placeholderImage.getVisibility());
		// No listing order is assumed: the expected mainBitmap width depends on which file
		// position 1 names, 200 for suit1 and 120 for suit2.
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
		String path = next.getStringExtra("suit");
		assertEquals(path.endsWith("suit1.jpeg") ? 200 : 120, OperationalClass.mainBitmap.getWidth());
		FinalActivity result = Robolectric.buildActivity(FinalActivity.class, next).setup().get();
		// The result screen built from that intent shows a bitmap of the same height.
		assertEquals(OperationalClass.mainBitmap.getHeight(), result.bitmap.getHeight());
	}

	@Test
	public void withNoFolderThePlaceholderShowsAndBackReturnsToMain() {
		TestSupport.startMain();
		SuitGallery gallery = Robolectric.buildActivity(SuitGallery.class).setup().get();
		assertEquals(View.VISIBLE, gallery.placeholderImage.getVisibility());
		assertEquals(View.VISIBLE, gallery.messageText.getVisibility());
		assertNull(gallery.adapter);
		gallery.onBackPressed();
		assertEquals(OperationalClass.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}
}
