/*
 * Builds its three children in code and keeps the value in current. A click on '+' or '-' moves
 * the value by one unless that would pass max or min, then refreshes the text and calls the
 * listener with the old and new values.
 */
package com.tc.tcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A '-' button, the current value and a '+' button in a row. The buttons step the value by one
 * within the range and tell the listener.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {
	/** The default range: the lengths a random password may take. */
	private static final int defaultMin = 4;
	private static final int defaultMax = 32;

	private final Button decrementButton;
	private final Button incrementButton;
	private final TextView valueText;
	private int min = defaultMin;
	private int max = defaultMax;
	/**
	 * The value starts at the low end of the range. setCurrent stores any value without checking
	 * it against min and max.
	 */
	private int current = defaultMin;
	private ValueChangeListener listener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		decrementButton = new Button(context);
		decrementButton.setText("-");
		decrementButton.setOnClickListener(this);
		valueText = new TextView(context);
		valueText.setGravity(Gravity.CENTER);
		valueText.setMinEms(3);
		incrementButton = new Button(context);
		incrementButton.setText("+");
		incrementButton.setOnClickListener(this);
		addView(decrementButton);
		addView(valueText);
		addView(incrementButton);
		refreshDisplay();
	}

	/**
	 * Resets only the bounds; current and its text are left as they are.
	 */
	public void setDefaultRange() {
		min = defaultMin;
		max = defaultMax;
	}

	public void refreshDisplay() {
		valueText.setText(String.valueOf(current));
	}

	public void setCurrent(int value) {
		current = value;
		refreshDisplay();
	}

	public void setOnChangeListener(ValueChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		int oldValue = current;
		// At a bound the click leaves current unchanged; for example, at 32 a '+' click keeps 32.
		if (v == incrementButton && current < max) {
			current++;
		} else if (v == decrementButton && current > min) {
			current--;
		}
		refreshDisplay();
		// The listener is called on every click, including at a bound where oldValue equals
		// current.
		if (listener != null) {
			listener.onValueChanged(oldValue, current);
		}
	}
}
