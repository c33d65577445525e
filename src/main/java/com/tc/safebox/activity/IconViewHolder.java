package com.tc.safebox.activity;

import android.widget.ImageView;

/**
 * This class implements the ViewHolder pattern, which speeds up view scrolling.
 */
 final class IconViewHolder {
    IconViewHolder(IconsActivity outer) {
     	this.outer = outer;
	}

	ImageView imageView;
    
    private final IconsActivity outer;
}
