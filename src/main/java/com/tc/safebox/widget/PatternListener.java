package com.tc.safebox.widget;

import java.util.List;

/**
 * Told by LockPatternView when a pattern starts, is cancelled or has been drawn.
 */
public interface PatternListener {
	void onPatternStart();

	void onPatternCancelled();

	// pattern holds the cells in the order drawn, as Integer indexes 0..8 (row * 3 + column)
	void onPatternDetected(List pattern);
}
