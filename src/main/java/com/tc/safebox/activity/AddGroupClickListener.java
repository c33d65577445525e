/*
 * Handles the confirm tap of the add-group dialog. A non-empty name is first looked up among
 * existing groups through the activity's content resolver, and only a new name is inserted and
 * shown as a new tile. The dialog is cancelled afterwards, also for an empty name, but a duplicate
 * name returns early after the toast and leaves the dialog open.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tc.safebox.GroupColumns;
import com.tc.safebox.R;

final class AddGroupClickListener implements View.OnClickListener {
	final GroupActivity activity;
	private final EditText nameInput;
	private final Dialog dialog;

	@Override
	public final void onClick(View view) {
		String name = this.nameInput.getText().toString();
		if (!TextUtils.isEmpty(name)) {
			String[] pattern = { name };
			Cursor cursor = this.activity.resolver.query(
					GroupColumns.contentUri, null, "group_name = ?",
					pattern, null);
			// A null cursor counts as no match, so the insert still goes ahead.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.close();
				Toast.makeText(this.activity.getApplicationContext(),
						R.string.group_exit, Toast.LENGTH_LONG).show();
				return;
			}
			if (cursor != null) {
				cursor.close();
			}
			ContentValues values = new ContentValues();
			values.put("group_name", name);
			// sort_id is the index of the grid's last child; with three group tiles plus the
			// trailing add tile the count is 4, giving 3.
			values.put("sort_id",
					Integer.valueOf(this.activity.groupGrid.getChildCount() - 1));
			Uri itemUri = this.activity.resolver.insert(
					GroupColumns.contentUri, values);
			this.activity.addGroupTile(this.nameInput.getText().toString(), true, 
					ContentUris.parseId(itemUri));
		}
		dialog.cancel();
	}

	AddGroupClickListener(GroupActivity activity, EditText nameInput,
			Dialog dialog) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.dialog = dialog;
	}
}
