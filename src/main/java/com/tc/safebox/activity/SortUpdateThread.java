/*
 * Saves the grid order after a move on a background thread, writing each affected tile's grid
 * index as its sort_id through the content resolver.
 */
package com.tc.safebox.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;

import com.tc.safebox.GroupColumns;

final class SortUpdateThread extends Thread {
	final GroupItemListener owner;

	private final int to;
	private final int from;

	// Stores the new grid position as sort_id for every tile between the two moved positions.
	@Override
	public final void run() {
		// One ContentValues is reused, and put replaces sort_id on each pass; moving from 5 to 2
		// updates the tiles now at indexes 2, 3, 4 and 5 with sort_id 2 to 5.
		ContentValues values = new ContentValues();

		for (int i = Math.min(this.from, this.to); i <= Math
				.max(this.from, this.to); i++) {
			values.put("sort_id", Integer.valueOf(i));

			View current = this.owner.activity.groupGrid.getChildAt(i);
			long currentId = ((Long) current.getTag()).longValue();

			Uri contentUri = ContentUris.withAppendedId(
					GroupColumns.contentUri, currentId);
			this.owner.activity.resolver.update(contentUri, values, null, null);
		}
	}

	SortUpdateThread(GroupItemListener owner, int from, int to) {
		this.owner = owner;
		this.from = from;
		this.to = to;
	}
}
