// Stand-in for the Sina Weibo SDK's share API (obfuscated names kept). A share request goes to
// the Weibo app (com.sina.weibo) with startActivity, its transaction, text, image and web page as
// the intent's extras ("transaction", "text", "image", and the page's "url", "title",
// "description"). No network, and no callback.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public class d {

    /**
     * Registers the app with the Weibo app; the stand-in has nothing to register.
     */
    public void a() {
    }

    /**
     * Hands a request with one image to the Weibo app.
     */
    public void a(Activity activity, e request) {
        Intent intent = newIntent(request.a);
        intent.putExtra("image", request.b.a.bitmap);
        activity.startActivity(intent);
    }

    /**
     * Hands a request with text, image and web page, any of them possibly unset, to the Weibo app.
     */
    public void a(Activity activity, f request) {
        Intent intent = newIntent(request.a);
        if (request.b.a != null) {
            intent.putExtra("text", request.b.a.g);
        }
        if (request.b.b != null) {
            intent.putExtra("image", request.b.b.bitmap);
        }
        if (request.b.c != null) {
            intent.putExtra("url", request.b.c.a);
            intent.putExtra("title", request.b.c.d);
            intent.putExtra("description", request.b.c.e);
        }
        activity.startActivity(intent);
    }

    private Intent newIntent(String transaction) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.sina.weibo");
        intent.putExtra("transaction", transaction);
        return intent;
    }
}
