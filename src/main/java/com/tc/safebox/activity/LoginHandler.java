/*
 * Handler that applies login lock-out updates to LoginActivity's views on its thread. Message 0
 * hides and clears the password box and shows the keypad and dot view again. Message 1 writes a
 * countdown text, built from arg1 seconds, into the password box.
 */
package com.tc.safebox.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tc.safebox.R;

final class LoginHandler extends Handler {

    final LoginActivity activity;
    
    LoginHandler(LoginActivity activity) {
    	this.activity = activity;
    }
	
	@Override
	public void handleMessage(Message msg) {
		String value;		
		switch (msg.what) {
			case 0:
				activity.passwordInput.setVisibility(View.GONE);
				activity.passwordInput.getText().clear();
				activity.keyboardView.setVisibility(View.VISIBLE);
				activity.dotView.setVisibility(View.VISIBLE);
				break;
			case 1:
				value = activity.getString(R.string.login_too_many_failed_attempts_countdown, msg.arg1);
		        activity.passwordInput.setText(value);
				break;
		}
	}
	
}
