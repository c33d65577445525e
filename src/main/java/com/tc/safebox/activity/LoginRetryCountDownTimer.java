/*
 * Thirty-second retry timer that reports each second and the finish to LoginActivity's handler
 * instead of touching views directly.
 */
package com.tc.safebox.activity;

import android.os.CountDownTimer;
import android.util.Log;

final class LoginRetryCountDownTimer extends CountDownTimer {

	final LoginActivity activity;
	
	LoginRetryCountDownTimer(LoginActivity activity) {
		super(30000, 1000);
		this.activity = activity;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		final int secondsRemaining= (int) (millisUntilFinished / 1000);
		Log.d("XPC", String.valueOf(secondsRemaining));
		// Sends what 1 with the seconds left as arg1 and 0 as arg2.
		activity.handler.obtainMessage(1,secondsRemaining, 0).sendToTarget();
	}

	@Override
	public final void onFinish() {
		// The failure count is reset before message 0 is sent to restore the input views.
		activity.wrongAttempts = 0;
		Log.d("XPC", "OK NOW");
		activity.handler.obtainMessage(0).sendToTarget();
	}

	
}
