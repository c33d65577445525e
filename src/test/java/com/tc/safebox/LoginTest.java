/*
 * Tests for the splash screen, the first-run password setup, the numeric keypad and login with its
 * lockout after failed entries. First run needs the same six digits entered twice; the stored
 * values are checked against EncodeUtil.rsaEncryptDigest of the whole password and of its last
 * three digits, read back from the login table by Constants key. Each screen change is followed
 * with startNext, which takes the activity the current one started.
 */
package com.tc.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tc.safebox.activity.GroupActivity;
import com.tc.safebox.activity.LaunchActivity;
import com.tc.safebox.activity.LoginActivity;
import com.tc.safebox.util.Constants;
import com.tc.safebox.util.EncodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start, the first run and logging in. */
public class LoginTest extends AppTestCase {

	@Test
	public void splashShowsATipAndOpensLoginWhenTheAdIsDismissed() {
		LaunchActivity launch = start(LaunchActivity.class);
		String[] tips = launch.getResources().getStringArray(R.array.tips);
		// The shown text must be the tip prefix followed by one of the entries of the tips array.
		String shown = ((TextView) launch.findViewById(R.id.icon)).getText().toString();
		List<String> allowed = new ArrayList<String>();
		for (int i = 0; i < tips.length; i++) {
			allowed.add(text(R.string.tip) + tips[i]);
		}
		assertTrue(shown, allowed.contains(shown));
		assertEquals(View.VISIBLE, launch.findViewById(R.id.jump_ads).getVisibility());

		// After wait(5) the splash finishes by itself and the next screen is LoginActivity.
		wait(5);
		assertTrue(launch.isFinishing());
		startNext(launch, LoginActivity.class);
	}

	@Test
	public void anAdDismissedWhileAnotherWindowHasFocusOpensLoginWhenFocusReturns() {
		// setup() here is not followed by a focus change, so after wait(5) the splash stays open;
		// Login opens only once focus comes back.
		ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
		wait(5);
		assertFalse(launch.get().isFinishing());
		launch.windowFocusChanged(true);
		startNext(launch.get(), LoginActivity.class);
	}

	@Test
	public void firstRunSetsThePasswordAndCreatesTheDefaultGroups() {
		GroupActivity groups = firstRun();
		assertEquals(text(R.string.set_pwd_ok), toast());

		List<String> names = new ArrayList<String>();
		Cursor cursor = groups.getContentResolver().query(GroupColumns.contentUri, null, null,
				null, "sort_id");
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndex("group_name")));
		}
		cursor.close();
		// The default groups are the comma-separated default_group string, in sort_id order.
		assertEquals(Arrays.asList(text(R.string.default_group).split(",")), names);

		assertEquals(EncodeUtil.rsaEncryptDigest("123456", groups), loginValue(Constants.passwordKey));
		// The last three digits, "456" of "123456", are stored as a digest under their own key.
		assertEquals(EncodeUtil.rsaEncryptDigest("456", groups), loginValue(Constants.pwdLast3Key));
	}

	@Test
	public void firstRunRefusesShortAndMismatchedPasswords() {
		LoginActivity login = startLogin();
		// OK with nothing typed only shows the input hint.
		click(login, R.id.login_psd_ok);
		assertEquals(text(R.string.login_psd_input_hint_inputpsd), toast());

		// Five digits are refused and the field is cleared.
		enterPin(login, "12345");
		assertEquals(text(R.string.login_psd_toast_input_err), toast());
		assertEquals("", input(login));

		enterPin(login, "123456");
		enterPin(login, "654321");
		assertEquals(text(R.string.login_psd_toast_confirm_err), toast());
		// The mismatch starts over: the next two entries set the password.
		enterPin(login, "111111");
		enterPin(login, "111111");
		startNext(login, GroupActivity.class);
		assertEquals(EncodeUtil.rsaEncryptDigest("111111", login), loginValue(Constants.passwordKey));
	}

	@Test
	public void deleteKeyRemovesTheDigitBeforeTheCursorAndLongPressClears() {
		LoginActivity login = startLogin();
		click(login, R.id.one);
		click(login, R.id.two);
		click(login, R.id.three);
		EditText field = (EditText) login.findViewById(R.id.login_psd_input);
		// With "123" and the cursor at 1, delete removes the "1" before it, leaving "23".
		field.setSelection(1);
		click(login, R.id.delete);
		assertEquals("23", input(login));
		login.findViewById(R.id.delete).performLongClick();
		assertEquals("", input(login));
	}

	@Test
	public void loginTakesThePasswordAndLocksTheKeypadAfterFiveMisses() {
		firstRun();
		LoginActivity login = startLogin();
		// One wrong entry shows the mismatch toast; four more make five misses, after which the
		// keypad is hidden.
		enterPin(login, "111111");
		assertEquals(text(R.string.login_psd_toast_match_err), toast());
		for (int i = 0; i < 4; i++) {
			enterPin(login, "111111");
		}
		View keypad = login.findViewById(R.id.login_psd_keyboard);
		assertEquals(View.GONE, keypad.getVisibility());
		wait(2);
		// Two waits in, the field shows the countdown at 28; after 30 more the keypad is back and
		// the right password logs in.
		assertEquals(text(R.string.login_too_many_failed_attempts_countdown, 28), input(login));
		wait(30);
		assertEquals(View.VISIBLE, keypad.getVisibility());

		enterPin(login, "123456");
		startNext(login, GroupActivity.class);
	}

	private static String input(LoginActivity login) {
		return ((EditText) login.findViewById(R.id.login_psd_input)).getText().toString();
	}

	private static String loginValue(String key) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				LoginColumns.contentUri, null, "key = ?", new String[] { key }, null);
		try {
			// Null when no row has the key; the cursor is closed in either case.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("value")) : null;
		} finally {
			cursor.close();
		}
	}
}
