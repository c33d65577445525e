/*
 * Runnable that clears the pattern drawn on the activity's lock pattern view, in a form that can
 * be posted to the view.
 */
package com.tc.safebox.activity;

final class LoginPatternResetRunnable implements Runnable {

	final LoginActivity activity;
	
	LoginPatternResetRunnable(LoginActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.lockPatternView.clearPattern();
	}

}
