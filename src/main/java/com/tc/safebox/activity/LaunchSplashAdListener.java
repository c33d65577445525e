/*
 * Splash-ad callback for LaunchActivity that logs each ad event and drives navigation. A dismissed
 * ad hands off to navigateWhenReady, and a failed ad goes to login at once. A presented ad reveals
 * a skip button wired to JumpAdsClickListener.
 */
package com.tc.safebox.activity;

import android.util.Log;
import android.view.View;

import com.baidu.mobads.SplashAdListener;
import com.tc.safebox.R;

final class LaunchSplashAdListener implements SplashAdListener {
	
	final LaunchActivity activity;
	
	LaunchSplashAdListener(LaunchActivity activity) {
		this.activity = activity;
	}
	
    public final void onAdClick() {
        Log.i("LaunchActivity", "onAdClick");
    }

    public final void onAdDismissed() {
        Log.i("LaunchActivity", "onAdDismissed");
        activity.navigateWhenReady();
    }

    /**
     * The failure reason is not logged or used; any failure goes straight to login.
     */
    public final void onAdFailed(String reason) {
        Log.i("LaunchActivity", "onAdFailed");
        activity.goToLogin();
    }

    public final void onAdPresent() {
        Log.i("LaunchActivity", "onAdPresent");
        // The skip button becomes visible only once an ad is actually shown.
        final View jump = activity.findViewById(R.id.jump_ads);
        jump.setVisibility(View.VISIBLE);         
        jump.setOnClickListener(new JumpAdsClickListener(this));
    }

	
}
