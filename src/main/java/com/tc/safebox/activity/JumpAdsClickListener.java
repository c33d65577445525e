/*
 * Click handler for the skip button shown over the splash ad; a tap goes straight to login through
 * the owning listener's activity.
 */
package com.tc.safebox.activity;

import android.view.View;

final class JumpAdsClickListener implements View.OnClickListener {
	
	final LaunchSplashAdListener adListener;
	
	JumpAdsClickListener(LaunchSplashAdListener adListener) {
		this.adListener = adListener;
	}

	public final void onClick(View view) {
		adListener.activity.goToLogin();
	}
	
}
