// Stand-in for the Sina Weibo SDK's web page object (obfuscated field names kept).
package com.sina.weibo.sdk.api;

public class WebpageObject {

    /** The page url. */
    public String a;
    /** The id. */
    public String c;
    /** The title. */
    public String d;
    /** The description. */
    public String e;
    /** The default text. */
    public String g;
}
