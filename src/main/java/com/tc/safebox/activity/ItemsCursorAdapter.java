/*
 * Cursor adapter that binds each item row into a group_item_view layout, showing its title with an
 * icon above it. The title column is stored encrypted and is decrypted through
 * EncodeUtil.rsaDecrypt with the activity. When the avatar column is non-empty it is loaded as a
 * drawable sized to the activity's iconSize square; otherwise the launcher icon is shown.
 */
package com.tc.safebox.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.tc.safebox.R;
import com.tc.safebox.util.EncodeUtil;
import com.tc.safebox.util.ImageUtil;

final class ItemsCursorAdapter extends CursorAdapter {

    final ItemsActivity activity;

    public ItemsCursorAdapter(ItemsActivity activity, Context context, Cursor c){
        super(context, c);
        this.activity = activity;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent, so the root layout's own layout parameters are not applied.
        return inflater.inflate(R.layout.group_item_view, null);
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView)view.findViewById(R.id.item);
        // Get title of the Item from cursor
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String decryptedTitle = EncodeUtil.rsaDecrypt(activity, title);
        textView.setText(decryptedTitle);

        // image
        String avatarPath = cursor.getString(cursor.getColumnIndex("avatar"));
        if(!TextUtils.isEmpty(avatarPath)){
            Drawable drawable = ImageUtil.loadDrawable(context, avatarPath);
            // setCompoundDrawables needs explicit bounds, so the drawable is sized iconSize by
            // iconSize before being placed on top.
            drawable.setBounds(0, 0, activity.iconSize, activity.iconSize);
            textView.setCompoundDrawables(null, drawable, null, null);
        }
        else{
            // The intrinsic-bounds variant sizes the resource itself, so no setBounds is needed
            // here.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_launcher, 0, 0);
        }

        // The cursor position is kept on the text view as its tag, so code holding the view can
        // find its row.
        textView.setTag(cursor.getPosition());
    }

}
