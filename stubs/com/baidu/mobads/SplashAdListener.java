// Stand-in for the Baidu mobile ads SDK's splash ad listener.
package com.baidu.mobads;

public interface SplashAdListener {

	void onAdClick();

	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdPresent();
}
