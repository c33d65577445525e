// Stand-in for the Sina Weibo SDK's multi-object message (obfuscated names kept).
package com.sina.weibo.sdk.api;

public class i {

    /** The text. */
    public TextObject a;
    /** The image. */
    public ImageObject b;
    /** The web page. */
    public WebpageObject c;
}
