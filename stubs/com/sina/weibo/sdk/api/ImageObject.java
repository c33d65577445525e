// Stand-in for the Sina Weibo SDK's image object (obfuscated method name kept).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    /** The image set by a(Bitmap). */
    public Bitmap bitmap;

    /**
     * Sets the image.
     */
    public void a(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
