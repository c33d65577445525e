/*
 * Background handler for an incoming SMS that can wipe the safebox remotely. A message of the form
 * #CMD#CODE, with CMD being D01, D02 or D03 in any case, is checked by digesting CODE and
 * comparing it with the stored PWD_LAST3 secret. On a match, D01 deletes all items, groups and the
 * storage directory; D02 deletes the storage directory, runs BackupUtils.deleteAll and clears
 * preferences; D03 deletes items, groups and the storage directory and runs deleteAll.
 * onPostExecute then finishes the receiver's pending result.
 */
package com.tc.safebox.activity;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tc.safebox.GroupColumns;
import com.tc.safebox.ItemColumns;
import com.tc.safebox.util.BackupUtils;
import com.tc.safebox.util.Constants;
import com.tc.safebox.util.EncodeUtil;
import com.tc.safebox.util.SecretStore;
import com.tc.safebox.util.SecretType;
import com.tc.tcframework.util.PrefsStore;

final class SmsCommandTask extends AsyncTask<String, Void, Boolean> {
	
	final SmsReceiver receiver;
	
	SmsCommandTask(SmsReceiver receiver) {
		this.receiver = receiver;
	}

	protected final Boolean doInBackground(String... args) {
		String message = args[0];
        if(message.startsWith("#")) {
            // Splitting on '#' gives an empty first element for the leading '#', so "#D01#abc"
            // yields ["", "D01", "abc"] and parts[2] is the code.
            String parts[] = message.split("#");
            // Commands have the form "#COMMAND#CODE"
            if (parts.length < 3) {
                // Fewer than three parts, as in "#D01", means no code was sent.
                return Boolean.FALSE;
            }
            String command = parts[1].toUpperCase();
            String lastThree = parts[2];
            // A recognised command aborts the broadcast before the code is checked, so even a
            // rejected one is not passed on to further receivers.
            if(command.equals("D01") || command.equals("D02") || command.equals("D03")) {
            	// Abort broadcast
            	receiver.pendingResult.abortBroadcast();
            	// Destroy data here
            	final ContentResolver resolver = receiver.context.getContentResolver();
            	// Find the stored last three characters of the password
            	final String storedLastThree = SecretStore.loadSecret(receiver.context, SecretType.PWD_LAST3);
            	// A missing or empty stored secret rejects every command, and the code is compared
            	// only in digested form.
            	if (!TextUtils.isEmpty(storedLastThree) && storedLastThree.equals(EncodeUtil.rsaEncryptDigest(
                        lastThree, receiver.context))) {
                    if ("D01".equals(command)) {
                        resolver.delete(ItemColumns.contentUri, null, null);
                        resolver.delete(GroupColumns.contentUri, null, null);
                        // Also delete all backup files:
                        BackupUtils.deletePath(Constants.storageDirectory);
                    } else if ("D02".equals(command)) {
                        // Delete backup files and stored settings:
                        BackupUtils.deletePath(Constants.storageDirectory);
                        BackupUtils.deleteAll();
                        PrefsStore.clear(receiver.context);
                    } else if ("D03".equals(command)) {
                        // Delete Items and Backup Files
                        resolver.delete(ItemColumns.contentUri, null, null);
                        resolver.delete(GroupColumns.contentUri, null, null);
                        BackupUtils.deletePath(Constants.storageDirectory);
                        BackupUtils.deleteAll();
                    }
            	}        
            }
        }
		// Every path returns FALSE, and onPostExecute does not read the result.
		return Boolean.FALSE;
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		// Runs on the UI thread after doInBackground, whichever branch was taken.
		receiver.pendingResult.finish();
	}

}
