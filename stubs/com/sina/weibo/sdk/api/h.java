// Stand-in for the Sina Weibo SDK's single-object message (obfuscated names kept).
package com.sina.weibo.sdk.api;

public class h {

    /** The image. */
    public ImageObject a;
}
