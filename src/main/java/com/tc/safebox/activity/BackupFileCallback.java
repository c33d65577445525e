/*
 * Confirmation callback for deleting one backup file: on confirm it removes the file's path and
 * refreshes the activity's backup list, and on cancel it does nothing.
 */
package com.tc.safebox.activity;

import java.io.File;

import com.tc.safebox.util.BackupUtils;
import com.tc.safebox.util.DialogCallback;

final class BackupFileCallback implements DialogCallback {

	final BackupActivity activity;
	
	private final File file;
	
	BackupFileCallback(BackupActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}
	
	public final void onConfirm() {
		BackupUtils.deletePath(file.getAbsolutePath());
		activity.refreshBackupList();
	}

	public final void onCancel() {
		// Do nothing.	
	}

}
