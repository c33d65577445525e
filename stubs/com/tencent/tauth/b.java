// Stand-in for the Tencent QQ SDK's entry point (obfuscated names kept). A share request goes to
// the QQ app (com.tencent.mobileqq) with startActivity, its parameters as the intent's extras.
// No network, and no callback to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class b {

	/**
	 * Returns the SDK instance for the app with appId.
	 */
	public static b a(String appId, Context context) {
		return new b();
	}

	/**
	 * Hands the share request to the QQ app: params (req_type, title, summary, targetUrl,
	 * imageLocalUrl, cflag as the caller set them) become the intent's extras.
	 */
	public void a(Activity activity, Bundle params, a listener) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage("com.tencent.mobileqq");
		intent.putExtras(params);
		activity.startActivity(intent);
	}
}
