package com.tc.safebox.activity;

import android.view.View;
import android.widget.AdapterView;

 final class SavedIconClickListener implements AdapterView.OnItemClickListener {
    SavedIconClickListener(IconsActivity outer) {
		this.outer = outer;
	}

	/**
     * @param parent The AdapterView where the click happened
     * @param view The view within the AdapterView that was clicked (this will be a view
     *            provided by the adapter)
     * @param position The position of the view in the adapter
     * @param id The row id of the item that was clicked
     */
    @Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Remember the selected item and redraw so it is highlighted
        outer.selectedSavedPosition = position;
        outer.okButton.setEnabled(true);
        outer.savedIconAdapter.notifyDataSetChanged();
    }
    
    private final IconsActivity outer;
}
