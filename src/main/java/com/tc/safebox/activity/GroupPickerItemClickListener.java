/*
 * Moves an item into the group picked from a dialog list. The item is whichever row the activity's
 * items cursor is positioned on. The listener dismisses the dialog, reads the target group id from
 * the tapped row's tag and writes it as the item's group_id through the content resolver. It then
 * refreshes the items and records the new group with setMovedGroupResult.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.tc.safebox.ItemColumns;

 final class GroupPickerItemClickListener implements AdapterView.OnItemClickListener {
	GroupPickerItemClickListener(ItemsActivity outer, Dialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {

		dialog.dismiss();

		// The group id comes from the row view's tag, not from the position or id arguments, so
		// every picker row must carry a Long tag.
		long newGroupId = ((Long) view.getTag()).longValue();
		Uri itemUri = ContentUris.withAppendedId(ItemColumns.contentUri,
				outer.itemsCursor.getInt(outer.itemsCursor
						.getColumnIndex("_id")));
		ContentValues values = new ContentValues();
		values.put("group_id", newGroupId);
		outer.resolver.update(itemUri, values, null, null);
		outer.refreshItems();
		ItemsActivity.setMovedGroupResult(outer, newGroupId);
	}

	private final ItemsActivity outer;
	private final Dialog dialog;
}
