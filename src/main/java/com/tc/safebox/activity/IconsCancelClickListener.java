/*
 * Cancels the saved-icon dialog and resets selectedSavedPosition to -1. That value matches no
 * cursor position, so no saved icon is drawn as selected.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.view.View;

 final class IconsCancelClickListener implements View.OnClickListener {
    IconsCancelClickListener(IconsActivity outer, Dialog dialog) {
     	this.outer = outer;
		this.dialog = dialog;
	}

	public final void onClick (View v) {
        dialog.cancel();
    	outer.selectedSavedPosition = -1;
    }
    
	private final Dialog dialog;
    private final IconsActivity outer;
}
