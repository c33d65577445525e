/*
 * Click handler for a dialog's OK button: it dismisses the dialog, then calls the callback's
 * onConfirm when a callback was given.
 */
package com.tc.safebox.util;

import android.app.Dialog;
import android.view.View;

final class OkListener implements View.OnClickListener {
	private final Dialog dialog;
	private final DialogCallback callback;

	OkListener(Dialog dialog, DialogCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if (callback != null) {
			callback.onConfirm();
		}
	}
}
