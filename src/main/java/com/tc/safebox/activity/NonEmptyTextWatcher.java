package com.tc.safebox.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class NonEmptyTextWatcher implements TextWatcher {

	final LoginActivity activity;
	
	/**
	 * The button whose enabled/disabled status needs to be changed in accordance with content of the text
	 */
	private final Button button;
	
	NonEmptyTextWatcher(LoginActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}
	
	public final void afterTextChanged(Editable s) {
		// Check if the length of the trimmed string just typed in the EditText is positive:
        if(s.toString().trim().length() > 0) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }	
	}

	public final void  	beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing.	
	}

	public final void onTextChanged (CharSequence s, int start, int before, int count) {
		// Do nothing.	
	}

}
