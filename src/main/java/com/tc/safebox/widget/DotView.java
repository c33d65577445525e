/*
 * Draws a centred row of filled dots, one for each count given to setDotCount, or the hint text
 * centred in the view while the count is zero. Every setter redraws at once, and all sizes scale
 * with screen density.
 */
package com.tc.safebox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one dot per digit typed, or a hint text while there is none.
 */
public class DotView extends View {
	private int dotCount;
	private String hintText;
	private final float density;
	private float dotGap;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		// The default gap between dots is 16 dp; setDenseSpacing narrows it to 6 dp.
		dotGap = 16 * density;
		dotPaint.setColor(Color.DKGRAY);
		hintPaint.setColor(Color.GRAY);
		hintPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		hintPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setDotCount(int count) {
		dotCount = count;
		invalidate();
	}

	public void setHintText(int resId) {
		hintText = getContext().getString(resId);
		invalidate();
	}

	public void setDenseSpacing() {
		dotGap = 6 * density;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The view asks for a height of 40 dp, but the parent's measure spec may override it.
		int height = resolveSize((int) (40 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		// With zero dots and no hint set, nothing is drawn.
		if (dotCount == 0) {
			if (hintText != null) {
				// Shifts the baseline so the middle of the text, rather than its baseline, sits on
				// the centre line.
				float baseline = centerY - (hintPaint.ascent() + hintPaint.descent()) / 2f;
				canvas.drawText(hintText, getWidth() / 2f, baseline, hintPaint);
			}
			return;
		}
		float radius = 5 * density;
		float step = 2 * radius + dotGap;
		// The row is dotCount * step - dotGap wide and centred. For example, at density 1 with 3
		// dots, step is 26 and the row is 62 wide, so on a 100 px view the first centre is at 19 +
		// 5 = 24.
		float x = (getWidth() - (dotCount * step - dotGap)) / 2f + radius;
		for (int i = 0; i < dotCount; i++) {
			canvas.drawCircle(x + i * step, centerY, radius, dotPaint);
		}
	}
}
