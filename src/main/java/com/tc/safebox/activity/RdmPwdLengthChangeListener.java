/*
 * Saves the random-password length under the radom_pwd_length preference whenever the picked value
 * actually changes; a callback with equal old and new values writes nothing.
 */
package com.tc.safebox.activity;

import com.tc.tcframework.util.PrefsStore;
import com.tc.tcframework.widget.ValueChangeListener;

final class RdmPwdLengthChangeListener implements ValueChangeListener {

	final RdmPwdSettingsActivity activity;
	
	RdmPwdLengthChangeListener(RdmPwdSettingsActivity activity) {
		this.activity = activity;
	}

	public final void onValueChanged(int oldValue, int newValue) {
		if (oldValue != newValue) {
			PrefsStore.putInt(activity, "radom_pwd_length", newValue);
		}
	}
	
}
