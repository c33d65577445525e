package com.tc.safebox.activity;

import android.app.Dialog;
import android.view.View;

import com.tc.tcframework.util.PrefsStore;

final class RdmPwdLengthSelectListener implements View.OnClickListener {

	final RdmPwdSettingsActivity activity;
	
	private final int length;
	
	private final Dialog dialog;
	
	RdmPwdLengthSelectListener(RdmPwdSettingsActivity activity, int length, Dialog dialog) {
		this.activity = activity;
		this.length = length;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		PrefsStore.putInt(activity, "radom_pwd_length", length);
		dialog.cancel();
	}
	
}
