/*
 * Setup-screen stages, each fixing the header message, the left footer mode, the right button mode
 * and a clearsOnEntry flag that is false only for FirstChoiceValid and ChoiceConfirmed, the two
 * stages whose right button mode is not a disabled one. ChoosePatternListener accepts a drawn
 * pattern in Introduction, ChoiceTooShort, NeedToConfirm and ConfirmWrong, and throws in the other
 * two.
 */
package com.tc.safebox.activity;

import com.tc.safebox.R;

public enum LockStage {
	Introduction(R.string.lockpattern_recording_intro_header, FooterMode.Cancel,
			RightButtonMode.ContinueDisabled, true),
	ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, FooterMode.Retry,
			RightButtonMode.ContinueDisabled, true),
	FirstChoiceValid(R.string.lockpattern_pattern_entered_header, FooterMode.Retry,
			RightButtonMode.Continue, false),
	NeedToConfirm(R.string.lockpattern_need_to_confirm, FooterMode.Cancel,
			RightButtonMode.ConfirmDisabled, true),
	ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, FooterMode.Cancel,
			RightButtonMode.ConfirmDisabled, true),
	ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, FooterMode.Cancel,
			RightButtonMode.Confirm, false);

	final boolean clearsOnEntry;
	final FooterMode backAction;
	final RightButtonMode nextAction;
	final int messageId;

	private LockStage(int messageId, FooterMode backAction,
			RightButtonMode nextAction, boolean clearsOnEntry) {
		this.messageId = messageId;
		this.backAction = backAction;
		this.nextAction = nextAction;
		this.clearsOnEntry = clearsOnEntry;
	}
}
