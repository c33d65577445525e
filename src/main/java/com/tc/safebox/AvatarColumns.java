/*
 * Content URIs for the provider's avatar table. contentUriPrefix ends in "/" and gets a row id
 * appended after inserts.
 */
package com.tc.safebox;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AvatarColumns implements BaseColumns {
	public static final Uri contentUri =
            Uri.parse("content://com.tc.provider.safebox/avatar");
	public final static Uri contentUriPrefix = 
    		Uri.parse("content://com.tc.provider.safebox/avatar/");
}
