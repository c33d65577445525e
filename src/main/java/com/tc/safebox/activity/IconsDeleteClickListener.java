/*
 * Dismisses the dialog, deletes the saved avatar at the avatar cursor's current row through the
 * content resolver, then clears the saved selection.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.net.Uri;
import android.view.View;

import com.tc.safebox.AvatarColumns;

 final class IconsDeleteClickListener implements View.OnClickListener {
    IconsDeleteClickListener(IconsActivity outer, Dialog dialog) {
    	this.outer = outer;
		this.dialog = dialog;
	}

	public final void onClick (View v) {
    	dialog.dismiss();
        // The deleted row is whichever row avatarCursor points at, so the cursor must already be
        // on the chosen icon when this dialog opens.
        Uri uri = ContentUris.withAppendedId(AvatarColumns.contentUri,
                outer.avatarCursor.getInt(outer.avatarCursor.getColumnIndex("_id")));
        outer.resolver.delete(uri, null, null);
        // -1 matches no position, so no icon stays marked after the delete.
        outer.selectedSavedPosition = -1;
    }
    
	private final Dialog dialog;
    private final IconsActivity outer;
}
