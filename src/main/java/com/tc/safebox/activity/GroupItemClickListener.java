/*
 * Opens a tapped group: the last tile shows the add-group dialog, and any other tile stores its
 * index in GroupActivity.editedIndex and starts ItemsActivity with the tile's group id, using
 * request code 1.
 */
package com.tc.safebox.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.AdapterView;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
	final GroupActivity activity;

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// No item was hit.
		if (position == AdapterView.INVALID_POSITION)
			return;
		// The last tile is the "add group" entry.
		if (position == (this.activity.groupGrid.getChildCount() - 1)) {
			GroupActivity.showAddGroupDialog(this.activity);
			return;
		}
		GroupActivity.editedIndex = position;

		Intent intent = new Intent();
		intent.setClass(this.activity, ItemsActivity.class);
		// The tile's tag holds the group id as a Long, the same tag GroupItemListener and
		// SortUpdateThread read.
		intent.putExtra("id", (Long) view.getTag());

		// The scale-up animation grows from the tile's center; its bundle is passed only on Jelly
		// Bean and later, where the three-argument startActivityForResult exists.
		ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view,
				view.getWidth() / 2, view.getHeight() / 2, 0, 0);
		Bundle bundle = options.toBundle();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.activity.startActivityForResult(intent, 1,
					bundle);
		} else {
			this.activity.startActivityForResult(intent, 1);
		}
	}

	GroupItemClickListener(GroupActivity activity) {
		this.activity = activity;
	}
}
