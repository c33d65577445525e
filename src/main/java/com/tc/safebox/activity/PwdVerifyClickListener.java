/*
 * Verifies a password-protection answer on the login screen and switches the activity to setting a
 * new password. The typed answer is digested and compared with savedAnswer. On a match, the input
 * hint becomes the original-password hint and the activity is marked verified and put in alter
 * mode. A match takes two clicks to finish: the first hides the cancel button and answer box and
 * shows a set-new-password message, and the second dismisses the dialog.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tc.safebox.R;
import com.tc.safebox.util.EncodeUtil;

final class PwdVerifyClickListener implements View.OnClickListener {

	final LoginActivity activity;
	
	private final String savedAnswer;
	
	private final EditText input;
	
	private final Button cancelButton;
	
	private final TextView message;
	
	private final Dialog dialog;
	
	PwdVerifyClickListener(LoginActivity activity, String savedAnswer, EditText input, Button cancelButton, TextView message, Dialog dialog) {
		this.activity = activity;
		this.savedAnswer = savedAnswer;
		this.input = input;
		this.cancelButton = cancelButton;
		this.message = message;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		final String inputStr = input.getText().toString();
        final String answerDigest = EncodeUtil.rsaEncryptDigest(inputStr, activity.getApplicationContext());
        
        // savedAnswer is the receiver of equals, so it must be non-null.
        if (savedAnswer.equals(answerDigest)) {
        	activity.passwordInput.setHint(R.string.login_psd_input_hint_original);
        	activity.dotView.setHintText(R.string.login_psd_input_hint_original);
        	LoginActivity.resetConfirming(activity);
        	LoginActivity.markOriginalVerified(activity);
        	LoginActivity.markAlterMode(activity);
        	LoginActivity.markAlterModeActive(activity);
        	// resetPending flips on each successful click, so it must start false for the first
        	// match to show the message rather than close the dialog.
        	if (activity.resetPending == false) {
        		cancelButton.setVisibility(View.GONE);
        		input.setVisibility(View.GONE);
        		message.setText(R.string.pwd_protection_verify_ok_set_new_pwd);
        		activity.resetPending = true;
        	} else {
        		activity.resetPending = false;
        		dialog.dismiss();
        	}
        } else {
        	// A wrong answer only shows a toast; the typed text is left in place.
        	Toast.makeText(activity, R.string.pwd_protection_verify_fail, Toast.LENGTH_SHORT).show();
        }
	}
	
}
