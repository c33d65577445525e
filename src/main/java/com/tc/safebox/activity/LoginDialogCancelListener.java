/*
 * Click handler that cancels the dialog it was given, so the dialog closes through its cancel path
 * rather than a plain dismiss.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.view.View;

final class LoginDialogCancelListener implements View.OnClickListener {

	final LoginActivity activity;
	
	private final Dialog dialog;
	
	LoginDialogCancelListener(LoginActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		dialog.cancel();
	}
	
}
