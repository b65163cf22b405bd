/*
 * Helpers the Robolectric tests call. startMain builds the main activity with no intent. photo and
 * writePhoto make JPEGs whose red corner lets tests tell how an image was turned, and isRed
 * classifies a pixel. pick points a content provider registered under media at a file, so PICKED
 * resolves to it.
 */
package com.torvitix.hizabphotosuit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/** What the tests share: the app started as Android starts it, real photos, and the device's media provider. */
final class TestSupport {

	/**
	 * Its authority is media, matching the provider pick registers. The row id is never read,
	 * because query ignores the Uri.
	 */
	static final Uri PICKED = Uri.parse("content://media/external/images/media/1");

	static OperationalClass startMain() {
		return Robolectric.buildActivity(OperationalClass.class).setup().get();
	}

	/** A JPEG photo, red in its top-left quarter and blue elsewhere. */
	static byte[] photo(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// Integer halves: for 200 by 100, the red rectangle spans x 0 to 100 and y 0 to 50.
		canvas.drawRect(0, 0, width / 2, height / 2, red);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Even quality 100 JPEG shifts colours slightly, so isRed tests ranges rather than exact
		// values.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		return bytes.toByteArray();
	}

	static File writePhoto(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(photo(width, height));
		}
		return file;
	}

	static boolean isRed(int pixel) {
		return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
	}

	/** Picks the photo at that path, as the device's media provider answers a picked content:// Uri. */
	static void pick(File photo) {
		// The path is static, so the last call to pick decides what every later query returns.
		MediaProvider.path = photo.getAbsolutePath();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	public static class MediaProvider extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its Uri, projection or selection, returns one row with only
			// the DATA column, holding the path.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * Writes are not served: insert returns null, and delete and update report 0 rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
