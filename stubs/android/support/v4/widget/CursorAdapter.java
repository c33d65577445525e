// Stand-in for the Android support library's CursorAdapter (obfuscated method name kept): a cursor
// adapter on android.widget.CursorAdapter whose new views come from a(parent).
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public abstract class CursorAdapter extends android.widget.CursorAdapter {

	public CursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	/**
	 * Makes a new view for a row; bindView fills it.
	 */
	public abstract View a(ViewGroup parent);

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return a(parent);
	}
}
