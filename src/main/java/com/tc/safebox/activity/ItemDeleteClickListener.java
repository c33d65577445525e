/*
 * Confirm handler for deleting an item: it closes the dialog, deletes the row identified by the
 * _id under the items cursor's current position, then refreshes the list and finishes the activity
 * with a result.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.view.View;

import com.tc.safebox.ItemColumns;

final class ItemDeleteClickListener implements View.OnClickListener {

	final ItemsActivity activity;
	
	private final Dialog dialog;
	
	ItemDeleteClickListener(ItemsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		dialog.dismiss();
		// The cursor must still sit on the chosen row, since its _id is read at click time.
		activity.resolver.delete(
				ContentUris.withAppendedId(ItemColumns.contentUri, activity.itemsCursor.getInt(activity.itemsCursor.getColumnIndex("_id"))), null, null);
		activity.refreshItems();
		activity.finishWithResult();
	}
	
}
