package com.tc.safebox.activity;

import com.tc.safebox.R;

/**
 * The right footer button of choosing a pattern: its label and whether it is enabled.
 */
public enum RightButtonMode {
	Continue(R.string.lockpattern_button_continue, true),
	ContinueDisabled(R.string.lockpattern_button_continue, false),
	Confirm(R.string.lockpattern_button_confirm, true),
	ConfirmDisabled(R.string.lockpattern_button_confirm, false);

	final int labelId;
	final boolean enabled;

	private RightButtonMode(int labelId, boolean enabled) {
		this.labelId = labelId;
		this.enabled = enabled;
	}
}
