package com.tc.safebox.activity;

import com.tc.safebox.RsaXmlRestorer;

/**
 * Restores the chosen backup off the main thread, then dismisses the progress dialog there.
 */
final class RestoreThread extends Thread {

	final BackupActivity activity;

	RestoreThread(BackupActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		RsaXmlRestorer.restoreFromXml(activity.getApplicationContext(), activity.selectedFilePath);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.progressDialog.dismiss();
			}
		});
	}

}
