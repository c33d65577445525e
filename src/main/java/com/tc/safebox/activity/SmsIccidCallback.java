/*
 * Confirmation callback that stores the ICCID typed on the SMS screen under Constants.iccidKey and
 * confirms it with a long toast. It then disables both the field and its button, so the saved
 * value can't be edited again from this screen; cancelling changes nothing.
 */
package com.tc.safebox.activity;

import android.widget.Toast;

import com.tc.safebox.R;
import com.tc.safebox.util.Constants;
import com.tc.safebox.util.DialogCallback;
import com.tc.tcframework.util.PrefsStore;

final class SmsIccidCallback implements DialogCallback {

	final SmsActivity activity;
	
	SmsIccidCallback(SmsActivity activity) {
		this.activity = activity;
	}
	
	public final void onConfirm() {
        PrefsStore.putString(activity,
                Constants.iccidKey,
                activity.iccidView.getText().toString());
        Toast.makeText(activity,
                activity.getString(R.string.set_iccid_ok),
                Toast.LENGTH_LONG)
                .show();
        activity.iccidButton.setEnabled(false);
        activity.iccidView.setEnabled(false);
	}

	public final void onCancel() {
		// Do nothing.		
	}
	
}
