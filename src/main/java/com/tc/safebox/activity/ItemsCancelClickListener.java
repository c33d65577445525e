/*
 * Click handler that cancels the dialog it was given, so the dialog closes through its cancel path
 * rather than a plain dismiss.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.view.View;

final class ItemsCancelClickListener implements View.OnClickListener {

	final ItemsActivity activity;
	
	private final Dialog dialog;
	
	ItemsCancelClickListener(ItemsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		dialog.cancel();
	}
	
}
