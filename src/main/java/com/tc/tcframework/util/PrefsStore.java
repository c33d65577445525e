package com.tc.tcframework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences, the same file the PreferenceActivity
 * screens write their CheckBoxPreferences to.
 */
public final class PrefsStore {
	/**
	 * Read when no int is stored under the key. The one int the app keeps is the random password
	 * length, so an absent value reads as a usable length.
	 */
	private static final int defaultInt = 8;

	private static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return getPrefs(context).getInt(key, defaultInt);
	}

	public static void putInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return getPrefs(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void clear(Context context) {
		getPrefs(context).edit().clear().commit();
	}
}
