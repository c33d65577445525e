/*
 * Clears the choose-pattern activity's lock pattern view when run, for example after being posted
 * to that view.
 */
package com.tc.safebox.activity;

final class ChooseClearRunnable implements Runnable {
	final ChooseLockPatternActivity activity;

	@Override
	public final void run() {
		this.activity.lockPatternView.clearPattern();
	}

	ChooseClearRunnable(ChooseLockPatternActivity activity) {
		this.activity = activity;
	}
}
