/*
 * Callback that receives an integer value's old and new value when it changes.
 */
package com.tc.tcframework.widget;

public interface ValueChangeListener {
	void onValueChanged(int oldValue, int newValue);
}
