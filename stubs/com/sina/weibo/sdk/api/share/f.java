// Stand-in for the Sina Weibo SDK's request carrying a multi-object message (obfuscated names
// kept).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.i;

public class f {

    /** The transaction. */
    public String a;
    /** The message. */
    public i b;
}
