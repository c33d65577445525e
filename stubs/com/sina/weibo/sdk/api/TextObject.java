// Stand-in for the Sina Weibo SDK's text object (obfuscated field name kept).
package com.sina.weibo.sdk.api;

public class TextObject {

    /** The text. */
    public String g;
}
