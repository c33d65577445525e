/*
 * Click handler for a dialog's cancel button: it cancels the dialog, then calls the callback's
 * onCancel when a callback was given.
 */
package com.tc.safebox.util;

import android.app.Dialog;
import android.view.View;

final class CancelListener implements View.OnClickListener {
	private final Dialog dialog;
	private final DialogCallback callback;

	CancelListener(Dialog dialog, DialogCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		if (callback != null) {
			callback.onCancel();
		}
	}
}
