/*
 * Keeps the add-group confirm button enabled only while the typed name holds a non-whitespace
 * character; only afterTextChanged does any work.
 */
package com.tc.safebox.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class AddGroupNameWatcher implements TextWatcher {
	final GroupActivity activity;
	private final Button confirmButton;

	@Override
	public final void afterTextChanged(Editable s) {
		// Trimming means input of only spaces, such as "   ", leaves the button disabled, while
		// AddGroupClickListener itself rejects only a fully empty name.
		if (s.toString().trim().length() <= 0)
			this.confirmButton.setEnabled(false);
		else
			this.confirmButton.setEnabled(true);
	}

	@Override
	public final void beforeTextChanged(CharSequence cs, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence cs, int start, int before,
			int count) {
	}

	AddGroupNameWatcher(GroupActivity activity, Button confirmButton) {
		this.activity = activity;
		this.confirmButton = confirmButton;
	}
}
