/*
 * Dialog button handler that reads the saved radom_pwd_length preference, shows it as the length
 * preference's summary and cancels the dialog, so the summary matches the stored value.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.view.View;

import com.tc.tcframework.util.PrefsStore;

final class RdmPwdSummaryClickListener implements View.OnClickListener {

	final RdmPwdSettingsActivity activity;
	
	private final Dialog dialog;
	
	RdmPwdSummaryClickListener(RdmPwdSettingsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		final int length = PrefsStore.getInt(activity, "radom_pwd_length");			
		activity.pwdLengthPref.setSummary(String.valueOf(length));
		dialog.cancel();
	}
	
}
