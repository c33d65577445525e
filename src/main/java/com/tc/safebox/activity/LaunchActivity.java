package com.tc.safebox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.tc.safebox.R;

import java.util.Random;

/**
 * Splash screen that shows a random tip and a splash ad, then opens LoginActivity.
 */
public class LaunchActivity extends Activity {

    private final String logTag = "LaunchActivity";

    public boolean waitingForFocus = false;

    private TextView tipView;

    /**
     * Navigates at once if the window has focus or a wait is already pending. Otherwise it marks
     * navigation as pending, and regaining focus or onRestart retries.
     */
    final void navigateWhenReady() {
        Log.d(logTag, "this.hasWindowFocus():" + this.hasWindowFocus());
        if (this.hasWindowFocus() || waitingForFocus) {
            goToLogin();
        }
        else {
            waitingForFocus = true;
        }
    }

    final void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        tipView = (TextView) findViewById(R.id.icon);
        String[] tips = getResources().getStringArray(R.array.tips);
        tipView.setText(getResources().getString(R.string.tip) + tips[new Random().nextInt(tips.length)]);

        RelativeLayout adsParent = (RelativeLayout) this.findViewById(R.id.ads);

        new SplashAd(this, adsParent, new LaunchSplashAdListener(this), "YOUR_AD_PLACE_ID", true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A navigation deferred while a dialog or panel held the focus runs when it comes back.
        if (hasFocus && waitingForFocus) {
            navigateWhenReady();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A navigation deferred while the window had no focus runs when the activity returns. With
        // the flag set, it proceeds regardless of focus.
        if (waitingForFocus) {
            navigateWhenReady();
        }
    }
}
