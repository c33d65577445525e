/*
 * Holds the view_item URI that SafeBoxProvider queries. It notifies this URI after each delete and
 * update and after inserts other than login.
 */
package com.tc.safebox;

import android.net.Uri;

public interface ViewItemColumns {
    public static final Uri viewItemUri =
            Uri.parse("content://com.tc.provider.safebox/view_item");
}
