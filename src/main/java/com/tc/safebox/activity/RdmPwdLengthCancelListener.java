/*
 * On a click, stores previousLength back under the random password length key, the key
 * PasswordGenerator reads to size a password, and then cancels the dialog.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.view.View;

import com.tc.tcframework.util.PrefsStore;

final class RdmPwdLengthCancelListener implements View.OnClickListener {

	final RdmPwdSettingsActivity activity;
	
	private final int previousLength;
	
	private final Dialog dialog;
	
	RdmPwdLengthCancelListener(RdmPwdSettingsActivity activity, int previousLength, Dialog dialog) {
		this.activity = activity;
		this.previousLength = previousLength;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		// The key is written as spelled here, since PasswordGenerator and the settings read that
		// exact key.
		PrefsStore.putInt(activity, "radom_pwd_length", previousLength);
		dialog.cancel();
	}
	
}
