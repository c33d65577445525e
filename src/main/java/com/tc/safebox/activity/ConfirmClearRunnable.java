/*
 * Clears the confirm-pattern activity's lock pattern view when run, for example after being posted
 * following a wrong pattern.
 */
package com.tc.safebox.activity;

final class ConfirmClearRunnable implements Runnable {
	final ConfirmLockPatternActivity activity;

	@Override
	public final void run() {
		this.activity.lockPatternView.clearPattern();
	}

	ConfirmClearRunnable(ConfirmLockPatternActivity activity) {
		this.activity = activity;
	}
}
