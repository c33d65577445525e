/*
 * Content URIs for the provider's group table. contentUriPrefix ends in "/" and gets a row id
 * appended after inserts.
 */
package com.tc.safebox;

import android.net.Uri;
import android.provider.BaseColumns;

public final class GroupColumns implements BaseColumns {
	public static final Uri contentUri =
            Uri.parse("content://com.tc.provider.safebox/group");
	public final static Uri contentUriPrefix = 
    		Uri.parse("content://com.tc.provider.safebox/group/");
}
