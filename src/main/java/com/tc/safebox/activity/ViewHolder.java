/*
 * Holds a backup row's name and restore text views so BackupAdapter can rebind recycled rows
 * without looking them up again.
 */
package com.tc.safebox.activity;

import android.widget.TextView;

final class ViewHolder {
	final BackupActivity activity;
	TextView nameView;
	TextView restoreView;

	ViewHolder(BackupActivity activity) {
		this.activity = activity;
	}
}
