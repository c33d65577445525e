/*
 * Copies the edited text into the activity's itemNameView after every change, so that view follows
 * the field as the user types. The other two callbacks do nothing.
 */
package com.tc.safebox.activity;

import android.text.Editable;
import android.text.TextWatcher;

 final class TitleTextWatcher implements TextWatcher {

	TitleTextWatcher(ItemsActivity outer) {
		this.outer = outer;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		outer.itemNameView.setText(s.toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	private final ItemsActivity outer;
}
