// Stand-in for the Android support library's ActivityOptionsCompat (obfuscated names kept): the
// scale-up activity options, handed on to android.app.ActivityOptions.
package android.support.v4.app;

import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.View;

public class a {

	private final ActivityOptions options;

	private a(ActivityOptions options) {
		this.options = options;
	}

	/**
	 * The new activity scales up from the point (x, y) of source.
	 */
	public static a a(View source, int x, int y) {
		return new a(ActivityOptions.makeScaleUpAnimation(source, x, y, 0, 0));
	}

	/**
	 * Returns the options as the Bundle that startActivity takes.
	 */
	public Bundle a() {
		return options.toBundle();
	}
}
