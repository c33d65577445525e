// Stand-in for the Baidu mobile ads SDK's splash ad. It fetches nothing: it puts a plain "Ad"
// placeholder in the parent, calls onAdPresent(), and 3 seconds later on the main looper
// onAdDismissed().
package com.baidu.mobads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {

	public SplashAd(Activity activity, ViewGroup parent, final SplashAdListener listener, String placeId,
			boolean canClick) {
		TextView placeholder = new TextView(activity);
		placeholder.setText("Ad");
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.DKGRAY);
		placeholder.setGravity(Gravity.CENTER);
		parent.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listener.onAdPresent();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				listener.onAdDismissed();
			}
		}, 3000);
	}
}
