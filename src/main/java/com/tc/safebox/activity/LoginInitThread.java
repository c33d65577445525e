/*
 * Background thread whose only job is to call LoginActivity.resetData for the given activity,
 * keeping that work off the UI thread.
 */
package com.tc.safebox.activity;

final class LoginInitThread extends Thread {
	
	final LoginActivity activity;
	
	LoginInitThread(LoginActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
        LoginActivity.resetData(activity);
    }

}
