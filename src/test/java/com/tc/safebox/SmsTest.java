/*
 * Covers the SMS settings screen and the wipe commands sent by SMS, on a device made to report
 * telephony and a SIM serial. Commands arrive as real SMS_RECEIVED ordered broadcasts carrying a
 * PDU from deliverPdu. AsyncTasks go to a paused executor, so receive() runs the background wipe
 * at a known point before the provider and the storage folder are checked. Each command here is
 * #Dnn# followed by the last three digits of the PIN 123456. D01 wipes items, groups and the
 * folder; D02 wipes the folder and the default preferences; D03 wipes items, groups and the
 * folder.
 */
package com.tc.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tc.safebox.activity.GroupActivity;
import com.tc.safebox.activity.SettingsActivity;
import com.tc.safebox.activity.SmsActivity;
import com.tc.safebox.activity.SmsReceiver;
import com.tc.safebox.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
/** The SMS settings screen and the SMS remote commands. */
public class SmsTest extends AppTestCase {

	/**
	 * The system action for an incoming SMS. It is used both to find the registered receiver and
	 * to deliver test messages.
	 */
	private static final String smsReceived = "android.provider.Telephony.SMS_RECEIVED";

	private PausedExecutorService background;

	/**
	 * The telephony feature and a SIM serial are set so that the sms preference shows (see the
	 * last test) and the ICCID can be bound.
	 */
	@Before
	public void phoneWithSimAndHeldAsyncTasks() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimSerialNumber("89860012345678901234");
		// AsyncTasks started by the app wait here and run only when receive() calls runAll.
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/**
	 * The mask covers the controls while the switch is off. The switch state, the saved number and
	 * text, and the bound ICCID all carry over to a reopened screen, where saved fields are
	 * disabled behind Modify buttons.
	 */
	@Test
	public void smsScreenKeepsSwitchNumberAndTextAndBindsTheSim() {
		SettingsActivity settings = openSettings(firstRun());
		SmsActivity sms = openSetting(settings, "sms", SmsActivity.class);
		assertEquals(View.GONE, sms.findViewById(R.id.mask_view).getVisibility());
		click(sms, R.id.set_sms_switch);
		assertEquals(View.VISIBLE, sms.findViewById(R.id.mask_view).getVisibility());
		sms = openSetting(settings, "sms", SmsActivity.class);
		assertFalse(((CheckBox) sms.findViewById(R.id.set_sms_switch)).isChecked());
		assertEquals(View.VISIBLE, sms.findViewById(R.id.mask_view).getVisibility());
		click(sms, R.id.set_sms_switch);
		assertEquals(text(R.string.sms_opened), toast());
		assertEquals(View.GONE, sms.findViewById(R.id.mask_view).getVisibility());

		type(sms, R.id.receive_num, "13800138000");
		click(sms, R.id.set_num);
		assertEquals(text(R.string.set_phone_num_ok), toast());
		type(sms, R.id.receive_sms_content, "lost phone");
		click(sms, R.id.set_sms_content);
		assertEquals(text(R.string.set_sms_content_ok), toast());

		// Binding the ICCID goes through a dialog whose OK must be clicked, and afterwards the
		// bind button is disabled.
		click(sms, R.id.set_iccid);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		idle();
		assertEquals(text(R.string.set_iccid_ok), toast());
		assertFalse(sms.findViewById(R.id.set_iccid).isEnabled());

		sms = openSetting(settings, "sms", SmsActivity.class);
		assertKept(sms, R.id.receive_num, R.id.set_num, "13800138000");
		assertKept(sms, R.id.receive_sms_content, R.id.set_sms_content, "lost phone");
		assertEquals(text(R.string.bind_iccid_already), ((Button) sms.findViewById(R.id.set_iccid)).getText().toString());
		// Clicking Modify enables the number field again and turns the button back into Set.
		click(sms, R.id.set_num);
		assertTrue(sms.findViewById(R.id.receive_num).isEnabled());
		assertEquals(text(R.string.set), ((Button) sms.findViewById(R.id.set_num)).getText().toString());
	}

	/**
	 * The receiver is found through an SMS_RECEIVED filter with a positive priority, so it gets
	 * the ordered broadcast ahead of default-priority receivers.
	 */
	@Test
	public void wipeCommandWithTheLastThreeDigitsDeletesItemsGroupsAndTheSafeboxFolder() {
		GroupActivity groups = firstRun();
		addItemAndBackupFolder();
		ResolveInfo receiver = groups.getPackageManager().queryBroadcastReceivers(
				new Intent(smsReceived), 0).get(0);
		assertEquals(SmsReceiver.class.getName(), receiver.activityInfo.name);
		assertTrue(receiver.priority > 0);

		receive("#D01#456");
		// the app held the broadcast open until the wipe was done, and kept it from the inbox
		BroadcastReceiver.PendingResult result = null;
		// Only the SmsReceiver among the registered receivers is inspected; its pendingResult is
		// read by reflection.
		for (ShadowApplication.Wrapper wrapper : shadowOf(groups.getApplication()).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() instanceof SmsReceiver) {
				result = ReflectionHelpers.getField(wrapper.getBroadcastReceiver(), "pendingResult");
			}
		}
		assertTrue(result.getAbortBroadcast());
		assertEquals(0, count(ItemColumns.contentUri));
		assertEquals(0, count(GroupColumns.contentUri));
		assertFalse(new File(Constants.storageDirectory).exists());
	}

	/**
	 * Wrong digits and plain text are sent while the switch is on and change nothing. The switch
	 * is then clicked off, and after that even the correct command is ignored.
	 */
	@Test
	public void wrongDigitsPlainTextOrSwitchOffChangeNothing() {
		GroupActivity groups = firstRun();
		addItemAndBackupFolder();
		int groupCount = count(GroupColumns.contentUri);
		receive("#D01#999");
		receive("hello");
		SmsActivity sms = openSetting(openSettings(groups), "sms", SmsActivity.class);
		click(sms, R.id.set_sms_switch);
		receive("#D01#456");
		assertEquals(1, count(ItemColumns.contentUri));
		assertEquals(groupCount, count(GroupColumns.contentUri));
		// The backup folder made before the messages is still there.
		assertTrue(new File(Constants.storageDirectory, "backup").exists());
	}

	@Test
	public void d02WipesTheFolderAndSettingsAndD03TheItemsAndTheFolder() {
		GroupActivity groups = firstRun();
		openSettings(groups);
		addItemAndBackupFolder();
		Context app = RuntimeEnvironment.getApplication();
		// The default preferences must be non-empty before D02, so that clearing them can be seen.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
		receive("#D02#456");
		assertFalse(new File(Constants.storageDirectory).exists());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
		assertEquals(1, count(ItemColumns.contentUri));

		// mkdirs succeeds again because D02 deleted the folder. D02 kept the item, and D03 then
		// leaves no items and no groups.
		addItemAndBackupFolder();
		receive("#D03#456");
		assertEquals(0, count(ItemColumns.contentUri));
		assertEquals(0, count(GroupColumns.contentUri));
		assertFalse(new File(Constants.storageDirectory).exists());
	}

	@Test
	public void settingsHidesSmsWhereTheDeviceHasNoTelephony() {
		GroupActivity groups = firstRun();
		assertNotNull(openSettings(groups).findPreference("sms"));
		shadowOf(groups.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		assertNull(openSettings(groups).findPreference("sms"));
	}

	/** Delivers an SMS with this text as the system does: an ordered broadcast of its PDU. */
	private void receive(String text) {
		// The PDU goes in a one-element "pdus" array with the 3gpp format and is sent as an
		// ordered broadcast. The first idle delivers it, runAll runs any AsyncTask the receiver
		// started, and the second idle runs what that task posted back to the main thread.
		Intent intent = new Intent(smsReceived);
		intent.putExtra("pdus", new Object[] { deliverPdu(text) });
		intent.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null);
		idle();
		background.runAll();
		idle();
	}

	/** A GSM SMS-DELIVER PDU from "1234" carrying the text in the 7-bit default alphabet. */
	private static byte[] deliverPdu(String text) {
		// The header bytes are fixed except the last one, which carries the character count.
		byte[] head = { 0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x00,
				0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, (byte) text.length() };
		// Each character is packed into 7 bits, so n characters need ceil(7n/8) bytes, computed as
		// (7n + 7) / 8. For example "#D01#456" has 8 characters, 56 bits, so 7 bytes.
		byte[] pdu = new byte[head.length + (text.length() * 7 + 7) / 8];
		System.arraycopy(head, 0, pdu, 0, head.length);
		// Character i starts at bit 7i. Its low bits go into byte bit/8, shifted up by bit % 8.
		// When bit % 8 is 2 or more, the seven bits run past that byte, and the rest goes into the
		// next byte shifted down by 8 - bit % 8. For i = 1 (bit 7), byte 0 takes c's lowest bit as
		// its top bit and byte 1 takes c >> 1.
		for (int i = 0; i < text.length(); i++) {
			int bit = i * 7;
			int c = text.charAt(i) & 0x7f;
			pdu[head.length + bit / 8] |= (byte) (c << (bit % 8));
			if (bit % 8 > 1) {
				pdu[head.length + bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
			}
		}
		return pdu;
	}

	/**
	 * The title is stored RSA-encrypted through EncodeUtil. mkdirs must return true, so the backup
	 * folder must not exist beforehand.
	 */
	private static void addItemAndBackupFolder() {
		Context app = RuntimeEnvironment.getApplication();
		ContentValues values = new ContentValues();
		values.put("title", com.tc.safebox.util.EncodeUtil.rsaEncrypt(app, "mail"));
		app.getContentResolver().insert(ItemColumns.contentUri, values);
		File folder = new File(Constants.storageDirectory, "backup");
		assertTrue(folder.mkdirs());
	}

	private static int count(Uri uri) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null,
				null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * A kept value shows in a disabled field, with the Modify label on its button.
	 */
	private static void assertKept(SmsActivity sms, int field, int button, String value) {
		EditText edit = (EditText) sms.findViewById(field);
		assertEquals(value, edit.getText().toString());
		assertFalse(edit.isEnabled());
		assertEquals(text(R.string.modify), ((Button) sms.findViewById(button)).getText().toString());
	}
}
