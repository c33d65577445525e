/*
 * Decodes an image from a content Uri in two passes: a bounds-only pass reads its size, then a
 * full pass decodes it, sampled at half size when large, and rotates it by the orientation the
 * media provider reports. It returns null when the second pass runs out of memory, and I/O
 * failures are rethrown as RuntimeException.
 */
package com.tc.safebox.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {
	public static Bitmap loadBitmap(Context context, Uri uri) {
		InputStream in = null;
		final BitmapFactory.Options decodeOptions = createDecodeOptions();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		decodeOptions.inJustDecodeBounds = true;
		final int rotation = getExifRotation(context, uri);
		final ContentResolver resolver = context.getContentResolver();
		try {
			in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (final IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
				}
			}
		}

		final int outHeight = decodeOptions.outHeight;
		final int outWidth = decodeOptions.outWidth;

		// Halve the decoded size for images above about two megapixels.
		int scale = 1;
		if (outHeight * outWidth > 2048 * 1024) {
			// For example, 3000 x 2000 is 6,000,000 pixels, which is over 2,097,152, so the image
			// decodes as 1500 x 1000.
			scale = 2;
		}
		try {
			final BitmapFactory.Options options = createDecodeOptions();
			options.inSampleSize = scale;
			in = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if (rotation != 0 && bitmap != null) {
				final Matrix matrix = new Matrix();
				// Rotating about the centre keeps the image in place; the filter flag on
				// createBitmap smooths the result.
				matrix.setRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
				final Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				// createBitmap can return the same object, so the source is recycled only when a
				// new bitmap was made.
				if (bitmap != rotated) {
					bitmap.recycle();
					bitmap = rotated;
				}
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			Log.e("CropUtil", "Out of memory when rotate image: " + outWidth
					+ " v " + outHeight);
		} catch (final IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
				}
			}
		}
		// Reached only after the OutOfMemoryError was logged.
		return null;
	}

	private static BitmapFactory.Options createDecodeOptions() {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		options.inScaled = false;
		return options;
	}

	private static int getExifRotation(Context context, Uri uri) {
		Cursor cursor = null;
		final String orientation = MediaStore.Images.ImageColumns.ORIENTATION;
		try {
			final ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(uri, new String[] { orientation }, null,
					null, null);
			// A null cursor, an empty result or any query error all count as no rotation.
			return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (final Exception e) {
			Log.e("ThemeChoose",
					"Exception when trying to fetch orientation info", e);
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
