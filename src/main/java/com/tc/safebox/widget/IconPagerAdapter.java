/*
 * Serves the views in pageViews as ViewPager pages. A page is added to the container when it is
 * instantiated and removed when it is destroyed. The page view itself is the key object, so
 * isViewFromObject compares by identity.
 */
package com.tc.safebox.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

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
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each entry in the list must be a View, or this cast fails.
		View page = (View) pageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
