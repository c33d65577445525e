/*
 * Records the tapped grid position as the activity's selected app, enables its OK button and makes
 * the icon adapter redraw so the selection shows.
 */
package com.tc.safebox.activity;

import android.view.View;
import android.widget.AdapterView;

final class AppIconClickListener implements AdapterView.OnItemClickListener {
	final IconsActivity activity;

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		this.activity.selectedAppPosition = position;
		this.activity.okButton.setEnabled(true);
		this.activity.systemIconAdapter.notifyDataSetChanged();
	}

	AppIconClickListener(IconsActivity act) {
		this.activity = act;
	}
}
