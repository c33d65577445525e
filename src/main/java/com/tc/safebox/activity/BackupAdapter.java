/*
 * Lists the activity's backupFiles as rows showing each file name passed through
 * BackupActivity.trimTimestamp, plus a restore label whose clicks go to the activity itself.
 */
package com.tc.safebox.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tc.safebox.R;

import java.io.File;

final class BackupAdapter extends BaseAdapter {
	final BackupActivity activity;

	/**
	 * A single holder field is reused across calls and only refers to the row last bound, so it is
	 * meaningful only inside getView.
	 */
	private ViewHolder holder;

	@Override
	public final int getCount() {
		return this.activity.backupFiles.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.backupFiles.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = this.activity.getLayoutInflater().inflate(
					R.layout.back_up_listview_item, null);
			this.holder = new ViewHolder(this.activity);
			this.holder.nameView = ((TextView) view.findViewById(R.id.name));
			this.holder.restoreView = ((TextView) view
					.findViewById(R.id.restore));
			view.setTag(this.holder);
		} else {
			this.holder = ((ViewHolder) view.getTag());
		}
		this.holder.nameView
				.setText(BackupActivity.trimTimestamp(((File) this.activity.backupFiles
						.get(position)).getName()));
		// The position is stored as the restore view's tag so the activity's click handler can
		// tell which backup was tapped; it is rewritten on each bind because recycled rows change
		// position.
		this.holder.restoreView.setTag(Integer.valueOf(position));
		this.holder.restoreView.setOnClickListener(this.activity);
		return view;
	}

	BackupAdapter(BackupActivity act) {
		this.activity = act;
	}
}
