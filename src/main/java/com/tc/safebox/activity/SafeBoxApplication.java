/*
 * Application subclass that adds nothing to default startup; onCreate only calls the superclass.
 */
package com.tc.safebox.activity;

import android.app.Application;

public class SafeBoxApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
