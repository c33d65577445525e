/*
 * Binds rows of a cursor of saved avatars to icon cells. newView only inflates the cell layout.
 * bindView loads the drawable named by the row's avatar column. It also marks the cell whose
 * cursor position equals the activity's selectedSavedPosition with a selected foreground.
 */
package com.tc.safebox.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tc.safebox.R;
import com.tc.safebox.util.ImageUtil;

 final class IconsCursorAdapter extends CursorAdapter {
    /**
     * Constructs a new CursorAdapter.
     * 
     * @param outer The activity showing the saved icons
     * @param context The context of the associated view
     * @param cursor The database cursor to compose
     */
    public IconsCursorAdapter(IconsActivity outer, Context context, Cursor cursor) {
        super(context, cursor);
        
        this.outer = outer;
    }
    
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return outer.getLayoutInflater().inflate(R.layout.icon_item_view, parent, false);
    }
    
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ImageView imageView = (ImageView) view.findViewById(R.id.item);
        Drawable drawable =
                ImageUtil.loadDrawable(context,
                        cursor.getString(cursor.getColumnIndex("avatar")));

        // When loadDrawable returns null the background is left untouched, so a recycled cell can
        // keep the icon it showed before.
        if (drawable != null) {
            imageView.setBackgroundDrawable(drawable);
        }
        
        FrameLayout frameLayout = (FrameLayout) view;
        // Selection is tracked by cursor position. A value of -1 marks nothing, and the mark lands
        // on a different row if rows are added or removed ahead of it.
        int position = cursor.getPosition();

        if (position == outer.selectedSavedPosition) {
            frameLayout.setForeground(outer.getResources().getDrawable(R.drawable.list_selector_background_selected));
        } else {
            // Cells are recycled, so without clearing the foreground a reused cell would keep an
            // earlier selection mark.
            frameLayout.setForeground(null);
        }
    }
    
    private final IconsActivity outer;
}
