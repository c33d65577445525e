package com.tc.safebox.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

/**
 * Pages of the avatar picker: one page per view in pageViews, in list order.
 */
public class IconPagerAdapter extends PagerAdapter {

	private final List pageViews;

	public IconPagerAdapter(List pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public View getView(int position) {
		return (View) pageViews.get(position);
	}
}
