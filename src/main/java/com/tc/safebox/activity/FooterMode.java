package com.tc.safebox.activity;

import com.tc.safebox.R;

/**
 * The left footer button of choosing a pattern: its label and whether it is enabled. Gone hides
 * the button, so it has no label.
 */
public enum FooterMode {
	Cancel(R.string.lockpattern_footer_cancel, true),
	Retry(R.string.lockpattern_footer_retry, true),
	Gone(-1, false);

	final int labelId;
	final boolean enabled;

	private FooterMode(int labelId, boolean enabled) {
		this.labelId = labelId;
		this.enabled = enabled;
	}
}
