/*
 * Drives the password screens and then checks the stored secrets: changing the PIN from Settings,
 * refusing a wrong old PIN, setting and changing the protection question, and resetting the PIN
 * from the login screen with that question. Every test begins through firstRun, either directly or
 * through settings(), and afterwards 123456 is the accepted PIN. Results are checked in the UI
 * (toasts, summaries, enabled buttons) and in SecretStore, by comparing stored values with fresh
 * EncodeUtil output for the same input.
 */
package com.tc.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.tc.safebox.activity.GroupActivity;
import com.tc.safebox.activity.LoginActivity;
import com.tc.safebox.activity.PwdProtectionActivity;
import com.tc.safebox.activity.SettingsActivity;
import com.tc.safebox.util.EncodeUtil;
import com.tc.safebox.util.SecretStore;
import com.tc.safebox.util.SecretType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing the password, password protection and retrieving the password. */
public class PasswordTest extends AppTestCase {

	/**
	 * Entering the old PIN once and the new PIN twice on the alter screen completes the change.
	 * Besides the full PIN, a digest of its last three digits is stored, so 654321 must leave the
	 * digest of "321" under PWD_LAST3.
	 */
	@Test
	public void changeThePasswordFromSettings() {
		SettingsActivity settings = settings();
		LoginActivity alter = openSetting(settings, "modify_pwd", LoginActivity.class);
		// The modify_pwd preference starts LoginActivity itself with the ALTER action, not a
		// separate screen.
		assertEquals("com.tc.safebox.action.ALTER", alter.getIntent().getAction());
		enterPin(alter, "123456");
		enterPin(alter, "654321");
		enterPin(alter, "654321");
		startNext(alter, GroupActivity.class);
		// Comparing with a fresh rsaEncryptDigest of "321" works only while the digest gives the
		// same result for the same input every time.
		assertEquals(EncodeUtil.rsaEncryptDigest("321", alter),
				SecretStore.loadSecret(alter, SecretType.PWD_LAST3));

		// A new login must refuse the old PIN with the match error and accept the new one, which
		// shows the change reached the stored PWD secret.
		LoginActivity login = startLogin();
		enterPin(login, "123456");
		assertEquals(text(R.string.login_psd_toast_match_err), toast());
		enterPin(login, "654321");
		startNext(login, GroupActivity.class);
	}

	/**
	 * A wrong old PIN gives the confirm error and keeps the screen on the old-PIN step, so the
	 * stored PWD still holds the digest of 123456.
	 */
	@Test
	public void changingRefusesAWrongOldPasswordAndBackOnlyClosesTheScreen() {
		SettingsActivity settings = settings();
		LoginActivity alter = openSetting(settings, "modify_pwd", LoginActivity.class);
		enterPin(alter, "111111");
		assertEquals(text(R.string.login_psd_toast_confirm_err), toast());
		// Still the old password is asked for: the new one is refused as a wrong old one.
		ShadowToast.reset();
		enterPin(alter, "654321");
		// The toast record was reset just before, so this match proves the second entry raised its
		// own confirm error and is not the first one still on record.
		assertEquals(text(R.string.login_psd_toast_confirm_err), toast());
		assertEquals(EncodeUtil.rsaEncryptDigest("123456", alter),
				SecretStore.loadSecret(alter, SecretType.PWD));

		// Back finishes only the alter screen, and Settings beneath it keeps running.
		alter.onBackPressed();
		assertTrue(alter.isFinishing());
		assertFalse(settings.isFinishing());
	}

	/**
	 * Setting stores an encrypted question and answer and changes the Settings summary from set to
	 * alter. Reopening the screen asks the stored question first, and only a correct answer lets a
	 * new question and answer replace it.
	 */
	@Test
	public void setAndChangeThePasswordProtection() {
		SettingsActivity settings = settings();
		assertEquals(text(R.string.set_pwd_protection),
				settings.findPreference("pwd_protection").getSummary());
		PwdProtectionActivity protection = openSetting(settings, "pwd_protection", PwdProtectionActivity.class);
		((Spinner) protection.findViewById(R.id.questions)).setSelection(1);
		// Runs whatever the selection change posted to the main looper before the answers are
		// typed.
		idle();
		type(protection, R.id.answer, "blue");
		type(protection, R.id.answer_confirm, "blue");
		click(protection, R.id.btn_ok);
		assertEquals(text(R.string.pwd_protection_set_ok), toast());
		assertTrue(protection.isFinishing());
		// A new Settings screen is started so that the summary is read again after the question
		// was stored.
		settings = start(SettingsActivity.class);
		assertEquals(text(R.string.alter_pwd_protection),
				settings.findPreference("pwd_protection").getSummary());

		// With a question stored, the screen shows it (index 1, chosen above) and asks for the old
		// answer before anything else.
		protection = openSetting(settings, "pwd_protection", PwdProtectionActivity.class);
		String[] questions = protection.getResources().getStringArray(R.array.pwd_questions);
		assertEquals(questions[1], shown(protection, R.id.question));
		type(protection, R.id.answer, "red");
		click(protection, R.id.btn_ok);
		assertEquals(text(R.string.pwd_protection_verify_fail), toast());
		type(protection, R.id.answer, "blue");
		click(protection, R.id.btn_ok);
		assertEquals(text(R.string.pwd_protection_verify_ok), toast());
		((Spinner) protection.findViewById(R.id.questions)).setSelection(2);
		idle();
		type(protection, R.id.answer, "green");
		type(protection, R.id.answer_confirm, "green");
		click(protection, R.id.btn_ok);
		assertEquals(text(R.string.pwd_protection_update_ok), toast());
		// PWD_QUESTION holds the question text RSA-encrypted, so decrypting it gives questions[2],
		// the entry selected just before.
		assertEquals(questions[2], EncodeUtil.rsaDecrypt(protection,
				SecretStore.loadSecret(protection, SecretType.PWD_QUESTION)));
	}

	/**
	 * OK stays disabled until both answer fields hold text. A mismatch ("blue" against "blew")
	 * shows the confirm error, keeps the screen open and stores neither the question nor the
	 * answer.
	 */
	@Test
	public void protectionKeepsOkDisabledWhileEmptyAndRefusesAMismatch() {
		PwdProtectionActivity protection = openSetting(settings(), "pwd_protection", PwdProtectionActivity.class);
		assertFalse(protection.findViewById(R.id.btn_ok).isEnabled());
		type(protection, R.id.answer, "blue");
		assertFalse(protection.findViewById(R.id.btn_ok).isEnabled());
		type(protection, R.id.answer_confirm, "blew");
		click(protection, R.id.btn_ok);
		assertEquals(text(R.string.pwd_protection_confirm_error), toast());
		assertFalse(protection.isFinishing());
		assertNull(SecretStore.loadSecret(protection, SecretType.PWD_QUESTION));
		assertNull(SecretStore.loadSecret(protection, SecretType.PWD_ANSWER));
	}

	/**
	 * The dialog asks the question stored by setProtection. A correct answer turns the question
	 * line into a prompt, the next OK closes the dialog, and the login screen then takes the new
	 * PIN twice without asking for the old one.
	 */
	@Test
	public void retrieveThePasswordOnTheLoginScreen() {
		setProtection("blue");
		LoginActivity login = startLogin();
		click(login, R.id.retrive_pwd_lable);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String[] questions = login.getResources().getStringArray(R.array.pwd_questions);
		assertEquals(questions[0], ((TextView) dialog.findViewById(R.id.question)).getText().toString());
		View ok = dialog.findViewById(R.id.btn_ok);
		// OK is disabled while the answer is empty and becomes enabled as soon as any text is set.
		assertFalse(ok.isEnabled());
		((TextView) dialog.findViewById(R.id.answer)).setText("red");
		assertTrue(ok.isEnabled());
		ok.performClick();
		idle();
		assertEquals(text(R.string.pwd_protection_verify_fail), toast());
		((TextView) dialog.findViewById(R.id.answer)).setText("blue");
		ok.performClick();
		idle();
		assertEquals(text(R.string.pwd_protection_verify_ok_set_new_pwd),
				((TextView) dialog.findViewById(R.id.question)).getText().toString());
		ok.performClick();
		idle();
		assertFalse(dialog.isShowing());

		// Two equal entries set the new PIN. After that a fresh login refuses 123456 and accepts
		// 777777.
		enterPin(login, "777777");
		enterPin(login, "777777");
		startNext(login, GroupActivity.class);
		login = startLogin();
		enterPin(login, "123456");
		assertEquals(text(R.string.login_psd_toast_match_err), toast());
		enterPin(login, "777777");
		startNext(login, GroupActivity.class);
	}

	/**
	 * With no protection question stored, the retrieve label starts disabled, so the dialog cannot
	 * be opened.
	 */
	@Test
	public void retrievalIsDisabledWithNoQuestionStored() {
		firstRun();
		LoginActivity login = startLogin();
		assertFalse(login.findViewById(R.id.retrive_pwd_lable).isEnabled());
	}

	/** Logs in on first run and opens Settings behind the login. */
	private static SettingsActivity settings() {
		firstRun();
		return start(SettingsActivity.class);
	}

	/** Sets the first question with the answer through the protection screen. */
	private static void setProtection(String answer) {
		// The spinner is left at its first position, so question index 0 is stored, and the
		// retrieval test expects exactly that.
		PwdProtectionActivity protection = openSetting(settings(), "pwd_protection", PwdProtectionActivity.class);
		type(protection, R.id.answer, answer);
		type(protection, R.id.answer_confirm, answer);
		click(protection, R.id.btn_ok);
	}

}
