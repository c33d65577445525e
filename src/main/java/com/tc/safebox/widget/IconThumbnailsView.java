package com.tc.safebox.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tc.safebox.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows, in one row, the avatars of the first items of a group. Items without an avatar are
 * left out.
 */
public class IconThumbnailsView extends View {
	private static final int MAX_THUMBNAILS = 4;

	private final List<Bitmap> thumbnails = new ArrayList<Bitmap>();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect dst = new Rect();

	public IconThumbnailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** names are avatar file names in getFilesDir(); null entries have no avatar. */
	public void setThumbnails(List<String> names) {
		thumbnails.clear();
		for (String name : names) {
			if (thumbnails.size() == MAX_THUMBNAILS) {
				break;
			}
			if (!TextUtils.isEmpty(name)) {
				Bitmap bitmap = ImageUtil.loadBitmap(getContext(), name);
				if (bitmap != null) {
					thumbnails.add(bitmap);
				}
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int gap = getWidth() / 40;
		int size = Math.min(getHeight(), (getWidth() - gap * (MAX_THUMBNAILS - 1)) / MAX_THUMBNAILS);
		int left = 0;
		for (Bitmap bitmap : thumbnails) {
			dst.set(left, 0, left + size, size);
			canvas.drawBitmap(bitmap, null, dst, paint);
			left += size + gap;
		}
	}
}
