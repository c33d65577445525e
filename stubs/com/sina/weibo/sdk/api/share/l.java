// Stand-in for the Sina Weibo SDK's share API factory (obfuscated names kept).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class l {

    /**
     * Returns the share API for the app with appKey.
     */
    public static d a(Context context, String appKey) {
        return new d();
    }
}
