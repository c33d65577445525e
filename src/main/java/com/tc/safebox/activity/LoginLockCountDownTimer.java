/*
 * Thirty-second lock-out timer for LoginActivity that shows the seconds left in the password box.
 */
package com.tc.safebox.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.tc.safebox.R;

final class LoginLockCountDownTimer extends CountDownTimer {

	final LoginActivity activity; 
	
	LoginLockCountDownTimer(LoginActivity activity) {
		// 30000 ms in total with a tick every 1000 ms; e.g. 29500 ms left is shown as 29.
		super(30000, 1000);
		this.activity = activity;
	}
	
	/**
	 * When time runs out, the pattern view returns and the password box and dots are hidden, and
	 * the failure count is reset so the user gets a fresh set of tries.
	 */
	public final void onFinish() {
		activity.passwordInput.setVisibility(View.GONE);
		activity.patternLayout.setVisibility(View.VISIBLE);
		// Reset the wrong attempts counter:
		activity.wrongAttempts = 0;
		activity.dotView.setVisibility(View.GONE);
	}

	public final void onTick(long millisUntilFinished) {
		// Update the login password/pin input box with the count down:
		final int secondsRemaining = (int) (millisUntilFinished / 1000);
		activity.passwordInput.setText(
				activity.getString(R.string.lockpattern_too_many_failed_confirmation_attempts_header, secondsRemaining));
	}
	
}
