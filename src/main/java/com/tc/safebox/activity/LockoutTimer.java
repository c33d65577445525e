/*
 * Thirty-second lockout countdown with one-second ticks: each tick writes the remaining whole
 * seconds into the header, and the finish resets wrongAttempts to 0 and returns to NeedToUnlock.
 */
package com.tc.safebox.activity;

import android.os.CountDownTimer;

import com.tc.safebox.R;

final class LockoutTimer extends CountDownTimer {
	final ConfirmLockPatternActivity activity;

	@Override
	public final void onFinish() {
		this.activity.wrongAttempts = 0;
		this.activity.updateStage(ConfirmStage.NeedToUnlock);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Integer division truncates, so 29,500 ms left shows as 29.
		int secondsRemaining = (int) (millisUntilFinished / 1000L);
		String countdownText = activity.getString(
				R.string.lockpattern_too_many_failed_confirmation_attempts_header,
				Integer.valueOf(secondsRemaining));

		this.activity.headerText.setText(countdownText);
	}

	LockoutTimer(ConfirmLockPatternActivity activity) {
		super(30000L, 1000L);
		this.activity = activity;
	}
}
