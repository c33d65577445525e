/*
 * Cursor adapter that lists groups as move targets. Each row shows the group_name column and
 * carries the group's _id as its tag, so a selected row's view yields the target group id without
 * re-reading the cursor.
 */
package com.tc.safebox.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.tc.safebox.R;

final class MoveGroupCursorAdapter extends CursorAdapter {

    final ItemsActivity activity;
	
	public MoveGroupCursorAdapter(ItemsActivity activity, Context context, Cursor c){
		super(context, c);
		this.activity = activity;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(cursor.getString(cursor.getColumnIndex("group_name")));

        // getLong is autoboxed to a Long here, so reading the tag back needs a Long cast.
        view.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return activity.getLayoutInflater().inflate(
				R.layout.move_group_listview_item,
				null);
	}

}
