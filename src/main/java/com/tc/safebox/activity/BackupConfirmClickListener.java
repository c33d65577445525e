/*
 * Handles the confirm button of a password dialog on the backup screen, checking the typed
 * password before any work starts. Mode 0 compares a digest of the input with the stored password
 * and, on a match, closes the dialog and runs a BackupTask. Mode 1 compares with
 * BackupActivity.restoredPassword and, on a match, shows a non-cancelable progress dialog and
 * starts a RestoreThread. A mismatch in either mode shows a toast and clears the field for a
 * retry.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tc.safebox.R;
import com.tc.safebox.RsaXmlRestorer;
import com.tc.safebox.util.EncodeUtil;

final class BackupConfirmClickListener implements View.OnClickListener {

	final BackupActivity activity;
	
	/**
	 * 0 selects the backup check and 1 the restore check; any other value makes a click do
	 * nothing.
	 */
	private final int mode;
	
	private final String password;
	
	private final EditText input;
	
	private final Dialog dialog;
	
	BackupConfirmClickListener(BackupActivity activity, int mode, String password, EditText input, Dialog dialog) {
		this.activity = activity;
		this.mode = mode;
		this.password = password;
		this.input = input;
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		if (mode == 0) {
            final String passwordInput = input.getText().toString();
            final String encryptInput = EncodeUtil.rsaEncryptDigest(passwordInput, activity.getApplicationContext());
            // password is the receiver of equals, so it must be non-null; a null digest simply
            // fails the match.
            if (password.equals(encryptInput)) {
                dialog.dismiss();
                new BackupTask(activity).execute(0);
            } else {
                Toast.makeText(activity, R.string.login_psd_toast_match_err, Toast.LENGTH_SHORT).show();
                input.getText().clear();
            }
		} else if (mode == 1) {
            // Check the password:
            final String restoredPassword = BackupActivity.restoredPassword;
            final String typedPassword = input.getText().toString();
            final String encryptedTypedPassword;
            if (!TextUtils.isEmpty(typedPassword)) {
                // Restored passwords are checked with hashString over RsaXmlRestorer.encrypt, not
                // with the rsaEncryptDigest used in mode 0.
                encryptedTypedPassword = EncodeUtil.hashString(RsaXmlRestorer.encrypt(typedPassword));
            } else {
                // An empty entry is compared as the empty string itself, so it matches only an
                // empty restored value.
                encryptedTypedPassword = typedPassword;
            }
            if (restoredPassword.equals(encryptedTypedPassword)) {
                dialog.dismiss();
                // Start a progress dialog to handle restoring:
                if (activity.progressDialog == null) {
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setCancelable(false);
                }
                activity.progressDialog.setTitle(R.string.restore_ongoing);
                activity.progressDialog.show();
                // The restore runs off the UI thread, and this listener does not hide the progress
                // dialog afterwards.
                new RestoreThread(activity).start();
            } else {
                Toast.makeText(activity, R.string.login_psd_toast_match_err, Toast.LENGTH_SHORT).show();
                input.getText().clear();
            }
		}
	}
	
}
