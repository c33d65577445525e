// Stand-in for the Sina Weibo SDK's small value store (obfuscated names kept), kept in the app's
// shared preferences.
package com.sina.weibo.sdk.c;

import android.content.Context;
import android.content.SharedPreferences;

public final class a {

    private final SharedPreferences preferences;

    private a(Context context) {
        preferences = context.getSharedPreferences("weibo_sdk_store", Context.MODE_PRIVATE);
    }

    /**
     * Returns the store of the app with context.
     */
    public static a a(Context context) {
        return new a(context);
    }

    /**
     * Returns the saved value, or null when none was saved.
     */
    public String a() {
        return preferences.getString("value", null);
    }

    /**
     * Saves value.
     */
    public void a(String value) {
        preferences.edit().putString("value", value).commit();
    }
}
