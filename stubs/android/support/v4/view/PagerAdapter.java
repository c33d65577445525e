// Stand-in for the Android support library's page adapter, reduced to what the ViewPager stand-in
// needs: the view of each page.
package android.support.v4.view;

import android.view.View;

public abstract class PagerAdapter {

	/**
	 * Returns the view shown as the page at position.
	 */
	public abstract View getView(int position);
}
