/*
 * Click handler that cancels the dialog it was given, so the dialog closes through its cancel path
 * rather than a plain dismiss.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.view.View;

final class BackupCancelClickListener implements View.OnClickListener {

	final BackupActivity activity;
	
	private final Dialog dialog;
	
	BackupCancelClickListener(BackupActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		dialog.cancel();
	}
	
}
