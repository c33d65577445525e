/*
 * Cancel button of the add-group dialog; tapping it only cancels that dialog and adds no group.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
	final GroupActivity activity;
	private final Dialog addGroupDialog;

	@Override
	public final void onClick(View v) {
		addGroupDialog.cancel();
	}

	DialogCancelListener(GroupActivity activity, Dialog dialog) {
		this.activity = activity;
		this.addGroupDialog = dialog;
	}
}
