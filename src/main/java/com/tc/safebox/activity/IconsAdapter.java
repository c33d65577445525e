package com.tc.safebox.activity;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tc.safebox.R;

 final class IconsAdapter extends BaseAdapter {
    IconsAdapter(IconsActivity outer) {
    	this.outer = outer;
    }

    /**
     * Get the number of elements in the adapter.
     * 
     * @return the number of PackageInfo instances.
     */
    @Override
    public final int getCount() {
        return outer.installedApps.size();
    }
    /**
     * Return this entire PackageInfo instance at position.
     * 
     * @param position How far into the list to go.
     * @return The PackageInfo instance at position, don't modify it.
     */
    @Override
    public final Object getItem(int position) {
        return outer.installedApps.get(position);
    }
    
    /**
     * Return the row ID for the item at position.
     * The first element at the list is position 0.
     * 
     * @param position The position of the item for which
     * to get the row ID.
     * @return A non-unique long identifying that item.
     */
    @Override
    public final long getItemId(int position) {
        return 0;
    }
    
    /**
     * Inflate or recycle a view, then return that view to be
     * inserted or replaced into the ListView as position.

     * @param position The list position for which to return a view.
     * @param convertView If this view has been created already,
     * then it can be recycled by updating its contents.  If
     * convertView is null, then a new view should be inflated.
     * @param parent The parent that this view will eventually be attached to.
     * @return A view for the correct package.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;
        View view;
        
        if (convertView == null) {
            view = outer.getLayoutInflater().inflate(R.layout.icon_item_view, parent, false);
            // Enforce the ViewHolder pattern.
            holder = new IconViewHolder(outer);
            holder.imageView = (ImageView) view.findViewById(R.id.item);
            
            view.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
            view = convertView;
        }

        Drawable icon = ((PackageInfo) outer.installedApps.get(position)).applicationInfo.loadIcon(outer.getPackageManager());

        if (icon != null) {
            holder.imageView.setBackgroundDrawable(icon);
        }
        
        FrameLayout frameLayout = (FrameLayout) view;

        if (position == outer.selectedAppPosition) {
            frameLayout.setForeground(outer.getResources().getDrawable(R.drawable.list_selector_background_selected));
        } else {
            frameLayout.setForeground(null);
        }

        return view;
    }
    
    private final IconsActivity outer;
}
