/*
 * Saves a group's edited name through the content resolver once the text changes. After each edit,
 * a non-empty new name is written to that group's row and copied into the activity's groupName, so
 * later edits are compared with it. The activity's finishWithResult is then called.
 */
package com.tc.safebox.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.tc.safebox.GroupColumns;

final class GroupNameWatcher implements TextWatcher {

	GroupNameWatcher(ItemsActivity outer) {
		this.outer = outer;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String changedName = s.toString();

		// An empty field or an unchanged name writes nothing, so clearing the text never blanks
		// the stored name.
		if (!TextUtils.isEmpty(changedName) &&
				!outer.groupName.equals(changedName)) {
				Uri uri = ContentUris.withAppendedId(GroupColumns.contentUri, outer.groupId);
				ContentValues values = new ContentValues();
				values.put("group_name", changedName);
				outer.resolver.update(uri, values, null, null);
				outer.groupName = changedName;
				outer.finishWithResult();
		} else {
			return;
		}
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
