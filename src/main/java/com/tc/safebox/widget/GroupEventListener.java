package com.tc.safebox.widget;

import android.view.View;

/**
 * Told by DraggableGridView when a tile was dropped on another place or on the delete area.
 */
public interface GroupEventListener {
	void onGroupMoved(int from, int to);

	void onGroupDeleteRequested(View view);
}
