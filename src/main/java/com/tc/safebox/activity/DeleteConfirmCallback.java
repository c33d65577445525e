/*
 * Answers the delete-group dialog: cancel ends the grid's delete with false, while confirm ends it
 * with true and removes the group row and every item row whose group_id matches.
 */
package com.tc.safebox.activity;

import android.content.ContentUris;
import android.net.Uri;

import com.tc.safebox.GroupColumns;
import com.tc.safebox.ItemColumns;
import com.tc.safebox.util.DialogCallback;

final class DeleteConfirmCallback implements DialogCallback {
	final GroupItemListener owner;
	private final long groupId;

	@Override
	public final void onConfirm() {
		// The grid is told before the database deletes, which run on the calling thread.
		this.owner.activity.groupGrid.finishDelete(true);

		Uri groupUri = ContentUris.withAppendedId(GroupColumns.contentUri,
				this.groupId);
		this.owner.activity.resolver.delete(groupUri, null, null);

		String[] ids = { this.groupId + "" };
		this.owner.activity.resolver.delete(ItemColumns.contentUri, "group_id = ?", ids);
	}

	@Override
	public final void onCancel() {
		this.owner.activity.groupGrid.finishDelete(false);
	}

	DeleteConfirmCallback(GroupItemListener owner, long groupId) {
		this.owner = owner;
		this.groupId = groupId;
	}

}
