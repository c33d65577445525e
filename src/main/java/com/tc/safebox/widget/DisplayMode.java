package com.tc.safebox.widget;

/**
 * How LockPatternView colours the drawn path.
 */
public enum DisplayMode {
	Correct, Wrong
}
