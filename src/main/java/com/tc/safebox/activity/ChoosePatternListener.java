/*
 * Drives the pattern-setup stages: each finished pattern moves the activity's uiStage on through
 * updateStage, and starting to draw cancels a pending clear and disables both footer buttons. A
 * first pattern is accepted only with five cells or more and is then kept in chosenPattern; a
 * pattern drawn in a confirm stage must equal that copy.
 */
package com.tc.safebox.activity;

import com.tc.safebox.R;
import com.tc.safebox.widget.PatternListener;

import java.util.ArrayList;
import java.util.List;

final class ChoosePatternListener implements PatternListener {
	final ChooseLockPatternActivity activity;

	@Override
	public final void onPatternCancelled() {
		this.activity.lockPatternView
				.removeCallbacks(this.activity.clearPatternRunnable);
	}

	@Override
	public final void onPatternDetected(List pattern) {
		LockStage nextStage = null;

		if ((this.activity.uiStage == LockStage.NeedToConfirm)
				|| (this.activity.uiStage == LockStage.ConfirmWrong)) {
			if (this.activity.chosenPattern == null)
				throw new IllegalStateException(
						"null chosen pattern in stage 'need to confirm");
			if (this.activity.chosenPattern.equals(pattern)) {
				nextStage = LockStage.ChoiceConfirmed;
			} else {
				nextStage = LockStage.ConfirmWrong;
			}
		} else if ((this.activity.uiStage == LockStage.Introduction)
				|| (this.activity.uiStage == LockStage.ChoiceTooShort)) {

			// Four cells or fewer gives ChoiceTooShort, and chosenPattern keeps whatever it held
			// before.
			if (pattern.size() < 5) {
				nextStage = LockStage.ChoiceTooShort;
			} else {
				// Copied so the stored choice does not share the list passed in by the view.
				this.activity.chosenPattern = new ArrayList(pattern);
				nextStage = LockStage.FirstChoiceValid;
			}
		} else {
			// Drawing in FirstChoiceValid or ChoiceConfirmed is not expected and fails fast.
			throw new IllegalStateException("Unexpected stage "
					+ this.activity.uiStage + " when "
					+ "entering the pattern.");
		}
		activity.updateStage(nextStage);
	}

	@Override
	public final void onPatternStart() {
		this.activity.lockPatternView
				.removeCallbacks(this.activity.clearPatternRunnable);
		this.activity.headerText.setText(R.string.lockpattern_recording_inprogress);
		this.activity.footerLeftButton.setEnabled(false);
		this.activity.footerRightButton.setEnabled(false);
	}

	ChoosePatternListener(ChooseLockPatternActivity activity) {
		this.activity = activity;
	}
}
