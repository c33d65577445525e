/*
 * Joins the bodies of an incoming SMS broadcast and hands them to SmsCommandTask, which receives
 * this receiver, when the SMS switch is on. The switch is on by default. Each PDU body is followed
 * by a newline and the result is trimmed, so a message arriving in two parts becomes both bodies
 * joined by one newline. goAsync keeps the broadcast pending in pendingResult while the task runs.
 */
package com.tc.safebox.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.tc.safebox.util.Constants;
import com.tc.tcframework.util.PrefsStore;

public class SmsReceiver extends BroadcastReceiver {
	/**
	 * Kept in fields so the task, which receives this receiver, can reach the context and the
	 * pending result.
	 */
	Context context;
	PendingResult pendingResult;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		final String action = "android.provider.Telephony.SMS_RECEIVED";
		
		if (action.equals(intent.getAction())) {
			if (PrefsStore.getBoolean(context, Constants.smsSwitchKey, true)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Object[] pdus = (Object[]) bundle.get("pdus");
					SmsMessage[] messages = new SmsMessage[pdus.length];
					String content = "";
					for (int i = 0; i < messages.length; i++) {
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						content += messages[i].getMessageBody().toString();
						content += "\n";
					}
					content = content.trim();
					// the broadcast stays open, so it can still be aborted, until the task finishes
					pendingResult = goAsync();
					new SmsCommandTask(this).execute(content);
				}
			}
		}
	}
}
