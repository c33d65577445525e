// Stand-in for the Sina Weibo SDK's request carrying a single-object message (obfuscated names
// kept).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.h;

public class e {

    /** The transaction. */
    public String a;
    /** The message. */
    public h b;
}
