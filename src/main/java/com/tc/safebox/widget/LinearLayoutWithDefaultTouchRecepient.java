package com.tc.safebox.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that hands the touches none of its children takes to one view, moved into that
 * view's coordinates, so a pattern may be started outside the pattern view.
 */
public class LinearLayoutWithDefaultTouchRecepient extends LinearLayout {
	private View defaultTouchRecepient;
	private final Rect tempRect = new Rect();

	public LinearLayoutWithDefaultTouchRecepient(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultTouchRecepient(View view) {
		defaultTouchRecepient = view;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		if (handled || defaultTouchRecepient == null) {
			return handled;
		}
		// offset of the recepient inside this layout
		tempRect.set(0, 0, 0, 0);
		offsetRectIntoDescendantCoords(defaultTouchRecepient, tempRect);
		MotionEvent event = MotionEvent.obtain(ev);
		event.offsetLocation(tempRect.left, tempRect.top);
		handled = defaultTouchRecepient.dispatchTouchEvent(event);
		event.recycle();
		return handled;
	}
}
