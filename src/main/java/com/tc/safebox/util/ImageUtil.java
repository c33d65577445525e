/*
 * Stores bitmaps as PNG files in the app's private files directory, each named by the MD5 hex of
 * its bytes, and loads them back by that name. saveBitmap recycles the bitmap it is given, so
 * callers must not use it afterward. Both loaders fall back to the launcher icon when no file has
 * that name.
 */
package com.tc.safebox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.tc.safebox.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtil {
	public static String saveBitmap(Context context, Bitmap bm) {
		byte[] src = toPngBytes(bm);
		// The PNG bytes are already copied out, so the bitmap can be recycled before the file is
		// written.
		bm.recycle();
		return saveBytes(context, src);
	}

	public static Bitmap loadBitmap(Context context, String md5) {
		Context appContext = context.getApplicationContext();
		File file = new File(appContext.getFilesDir().getAbsolutePath()
				+ File.separator + md5);
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
	}

	public static Drawable loadDrawable(Context context, String md5) {
		Context appContext = context.getApplicationContext();
		File file = new File(appContext.getFilesDir().getAbsolutePath()
				+ File.separator + md5);
		if (file.exists()) {
			return Drawable.createFromPath(file.getAbsolutePath());
		}
		return context.getResources().getDrawable(R.drawable.ic_launcher);
	}

	private static String saveBytes(Context context, byte[] src) {
		Context appContext = context.getApplicationContext();
		String path = appContext.getFilesDir().getAbsolutePath()
				+ File.separator;
		// Identical images hash to the same name, so saving one twice rewrites a single file
		// rather than creating a second.
		String md5 = EncodeUtil.md5Hex(src);
		File file = new File(path + md5);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bos.write(src);
			bos.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return md5;
	}

	public static byte[] toPngBytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
