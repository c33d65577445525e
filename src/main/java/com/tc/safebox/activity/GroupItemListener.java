/*
 * Reacts to grid events: a move saves the new sort positions on a SortUpdateThread, and a delete
 * request reads the tile's title and group id and asks for confirmation through DialogHelper with
 * a DeleteConfirmCallback.
 */
package com.tc.safebox.activity;

import android.view.View;
import android.widget.TextView;

import com.tc.safebox.R;
import com.tc.safebox.util.DialogHelper;
import com.tc.safebox.widget.GroupEventListener;

final class GroupItemListener implements GroupEventListener {
	final GroupActivity activity;

	@Override
	public final void onGroupMoved(int from, int to) {
		new SortUpdateThread(this, from, to).start();
	}

	@Override
	public final void onGroupDeleteRequested(View view) {
		String tileTitle = ((TextView) view.findViewById(R.id.qs_text))
				.getText().toString();
		// The tile's tag has to be a Long group id, otherwise this cast fails.
		long groupId = ((Long) view.getTag()).longValue();

		DialogHelper.showDialog(this.activity, true, R.string.delete_group_title,
				this.activity.getString(R.string.delete_group_msg, tileTitle),
				new DeleteConfirmCallback(this, groupId));
	}

	GroupItemListener(GroupActivity activity) {
		this.activity = activity;
	}
}
