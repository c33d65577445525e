/*
 * Watcher whose watched text is treated as the confirmation. It enables the OK button only when
 * both that text and the answer field hold non-blank text after trimming; e.g. an answer of "  "
 * keeps the button disabled whatever is typed here.
 */
package com.tc.safebox.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class PwdProtectionBothFieldsWatcher implements TextWatcher {

	final PwdProtectionActivity activity;
	
	PwdProtectionBothFieldsWatcher(PwdProtectionActivity activity) {
		this.activity = activity;
	}
	
	public final void afterTextChanged(Editable s) {
		final String confirmation = s.toString().trim();
		final String answer = activity.answerInput.getText().toString().trim();
		if (TextUtils.isEmpty(confirmation) || TextUtils.isEmpty(answer)) {
			activity.okButton.setEnabled(false);
		} else {
			activity.okButton.setEnabled(true);
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing.
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Do nothing.
	}

}
