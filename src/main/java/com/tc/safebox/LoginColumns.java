/*
 * Content URIs for the provider's login table. contentUriPrefix ends in "/" and gets a row id
 * appended after inserts.
 */
package com.tc.safebox;

import android.net.Uri;
import android.provider.BaseColumns;

public final class LoginColumns implements BaseColumns {
	public static final Uri contentUri =
            Uri.parse("content://com.tc.provider.safebox/login");
	public final static Uri contentUriPrefix = 
    		Uri.parse("content://com.tc.provider.safebox/login/");
}
