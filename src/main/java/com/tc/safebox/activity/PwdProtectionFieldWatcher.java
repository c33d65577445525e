package com.tc.safebox.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class PwdProtectionFieldWatcher implements TextWatcher {

	final PwdProtectionActivity activity;
	
	PwdProtectionFieldWatcher(PwdProtectionActivity activity) {
		this.activity = activity;
	}
	
	public final void afterTextChanged(Editable s) {
		final String answer = s.toString().trim();
		if (TextUtils.isEmpty(answer)) {
			activity.okButton.setEnabled(false);
		} else {
			// If in verify mode and not verified before, simply enable the button if the first field is not empty:
			if (activity.verifyMode && !activity.verified) {
				activity.okButton.setEnabled(true);
			} else {
				final String confirmation = activity.confirmInput.getText().toString().trim();
				if (!TextUtils.isEmpty(confirmation)) {
					activity.okButton.setEnabled(true);
				}
			}
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing.	
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Do nothing.	
	}

}
