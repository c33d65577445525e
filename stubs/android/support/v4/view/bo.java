// Stand-in for the Android support library's ViewPager page listener (obfuscated name kept).
package android.support.v4.view;

public interface bo {

	/**
	 * The page at index was selected.
	 */
	void a(int index);

	/**
	 * The pager scrolled to position plus offset of the next page.
	 */
	void a(int position, float offset);

	/**
	 * The scroll state changed.
	 */
	void b(int state);
}
