// Stand-in for the Android support library's ViewPager (obfuscated names kept): it shows one page
// at a time, the view its PagerAdapter gives for the current index. No swiping.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

	private PagerAdapter adapter;
	private bo listener;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the page adapter and shows page 0.
	 */
	public void a(PagerAdapter adapter) {
		this.adapter = adapter;
		show(0);
	}

	/**
	 * Sets the listener told about page changes.
	 */
	public void a(bo listener) {
		this.listener = listener;
	}

	/**
	 * Shows the page at index and tells the listener a(index).
	 */
	public void b(int index) {
		show(index);
		listener.a(index);
	}

	private void show(int index) {
		removeAllViews();
		addView(adapter.getView(index));
	}
}
