/*
 * Exercises the unlock pattern end to end: choosing, confirming, changing and turning off a
 * pattern from the pattern settings screen, and unlocking the login screen by drawing it. A
 * pattern is given as cell indexes of the 3x3 grid, counted row by row from 0 at top left to 8 at
 * bottom right, and draw() turns them into real touch events on the LockPatternView. The test
 * finishes screens that were started for a result and passes their results back by hand with
 * returnResult. Whenever the pattern switch is on, openChoose confirms the current pattern as L,
 * so tests that turn the pattern on do it with L.
 */
package com.tc.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tc.safebox.activity.ChooseLockPatternActivity;
import com.tc.safebox.activity.ConfirmLockPatternActivity;
import com.tc.safebox.activity.GroupActivity;
import com.tc.safebox.activity.LoginActivity;
import com.tc.safebox.activity.PatternSettingActivity;
import com.tc.safebox.activity.SettingsActivity;
import com.tc.safebox.util.SecretStore;
import com.tc.safebox.util.SecretType;
import com.tc.safebox.widget.LockPatternView;
import com.tc.tcframework.util.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The unlock pattern. */
public class PatternTest extends AppTestCase {

	/** Down the left column and along the bottom row. */
	private static final int[] L = { 0, 3, 6, 7, 8 };
	/**
	 * Top row, then diagonally back through the centre to the bottom-left cell, then the bottom
	 * row: a seven-cell pattern that differs from L and serves as the wrong drawing.
	 */
	private static final int[] Z = { 0, 1, 2, 4, 6, 7, 8 };

	/**
	 * With the switch on, the login screen shows the pattern pad and hides the PIN keyboard, and
	 * drawing L alone opens the group list.
	 */
	@Test
	public void turnOnThePatternAndLogInByDrawingIt() {
		PatternSettingActivity settings = patternSettings();
		choose(settings, "pattern_swith", L);
		assertEquals(text(R.string.set_pattern_success), toast());

		LoginActivity login = startLogin();
		assertEquals(View.VISIBLE, login.findViewById(R.id.pattern_layout).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login_psd_keyboard).getVisibility());
		draw(login, L);
		startNext(login, GroupActivity.class);
	}

	/**
	 * A four-cell drawing is rejected with the too-short header formatted with 5. A second drawing
	 * that differs from the first is rejected with the wrong-pattern header. In both cases the
	 * right button stays disabled.
	 */
	@Test
	public void choosingRefusesShortPatternsAndAnotherConfirmationAndCancelLeavesItOff() {
		PatternSettingActivity settings = patternSettings();
		ChooseLockPatternActivity choose = openChoose(settings, "pattern_swith");
		// with the pattern lock off there is no current pattern to confirm
		assertNull(shadowOf(choose).getNextStartedActivity());
		assertEquals(text(R.string.lockpattern_recording_intro_header), header(choose));
		draw(choose, 0, 1, 2, 5);
		assertEquals(text(R.string.lockpattern_recording_incorrect_too_short, 5), header(choose));
		assertFalse(choose.findViewById(R.id.footerRightButton).isEnabled());
		draw(choose, L);
		click(choose, R.id.footerRightButton);
		draw(choose, Z);
		assertEquals(text(R.string.lockpattern_need_to_unlock_wrong), header(choose));
		assertFalse(choose.findViewById(R.id.footerRightButton).isEnabled());

		// The left button cancels. Once its result reaches the settings screen, the switch stays
		// unchecked, no pattern is stored and the login screen shows no pad.
		click(choose, R.id.footerLeftButton);
		returnResult(settings, choose);
		assertFalse(((CheckBoxPreference) settings.findPreference("pattern_swith")).isChecked());
		assertNull(SecretStore.loadSecret(settings, SecretType.PATTERN));
		assertEquals(View.GONE, startLogin().findViewById(R.id.pattern_layout).getVisibility());
	}

	/**
	 * The opening four-cell drawing does not count as a miss: the pad survives it and four wrong
	 * drawings, and it disappears only on the fifth wrong one. Two seconds later login_psd_input
	 * shows the lockout message formatted with 28, and after thirty more seconds the pad returns
	 * and L unlocks.
	 */
	@Test
	public void shortDrawingsAreNotCountedAndFiveMissesLockOut() {
		choose(patternSettings(), "pattern_swith", L);
		LoginActivity login = startLogin();
		View pad = login.findViewById(R.id.pattern_layout);
		draw(login, 0, 1, 2, 5);
		for (int i = 0; i < 4; i++) {
			draw(login, Z);
		}
		assertEquals(View.VISIBLE, pad.getVisibility());
		draw(login, Z);
		assertEquals(View.GONE, pad.getVisibility());
		wait(2);
		assertEquals(text(R.string.lockpattern_too_many_failed_confirmation_attempts_header, 28),
				((TextView) login.findViewById(R.id.login_psd_input)).getText().toString());
		wait(30);
		assertEquals(View.VISIBLE, pad.getVisibility());
		draw(login, L);
		startNext(login, GroupActivity.class);
	}

	/**
	 * Forgot pattern swaps the pad for the PIN keyboard, and the PIN still logs in while a pattern
	 * is set.
	 */
	@Test
	public void forgotPatternFallsBackToThePassword() {
		choose(patternSettings(), "pattern_swith", L);
		LoginActivity login = startLogin();
		click(login, R.id.forgot_pattern);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_psd_keyboard).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.pattern_layout).getVisibility());
		enterPin(login, "123456");
		startNext(login, GroupActivity.class);
	}

	/**
	 * The modify_pattern preference goes through openChoose, which confirms with the old L.
	 * Afterwards L no longer unlocks the login screen, but Z does.
	 */
	@Test
	public void changeThePatternAfterConfirmingTheOldOne() {
		PatternSettingActivity settings = patternSettings();
		choose(settings, "pattern_swith", L);
		choose(settings, "modify_pattern", Z);
		assertEquals(text(R.string.update_pattern_success), toast());

		LoginActivity login = startLogin();
		draw(login, L);
		assertFalse(login.isFinishing());
		draw(login, Z);
		startNext(login, GroupActivity.class);
	}

	/**
	 * Each click on show_pattern_path toggles the private pathHidden flag of the login screen's
	 * LockPatternView, which is false right after the pattern is turned on.
	 */
	@Test
	public void showPathOnAndOff() {
		PatternSettingActivity settings = patternSettings();
		choose(settings, "pattern_swith", L);
		assertFalse(pathHidden(startLogin()));
		clickPreference(settings, "show_pattern_path");
		assertTrue(pathHidden(startLogin()));
		clickPreference(settings, "show_pattern_path");
		assertFalse(pathHidden(startLogin()));
	}

	/**
	 * Turning the switch off needs the current pattern confirmed first: Z leaves the confirm
	 * screen open, L finishes it, and the returned result deletes the stored pattern.
	 */
	@Test
	public void turnOffThePatternAfterConfirmingIt() {
		PatternSettingActivity settings = patternSettings();
		choose(settings, "pattern_swith", L);
		clickPreference(settings, "pattern_swith");
		ConfirmLockPatternActivity confirm = startNext(settings, ConfirmLockPatternActivity.class);
		draw(confirm, Z);
		assertEquals(text(R.string.lockpattern_need_to_unlock_wrong), header(confirm));
		assertFalse(confirm.isFinishing());
		draw(confirm, L);
		returnResult(settings, confirm);
		assertEquals(text(R.string.delete_pattern_success), toast());
		assertNull(SecretStore.loadSecret(settings, SecretType.PATTERN));
		// with the pattern off, choosing again starts without a confirmation
		clickPreference(settings, "pattern_swith");
		ChooseLockPatternActivity choose = startNext(settings, ChooseLockPatternActivity.class);
		// The choose screen's left button reads Cancel here, and the right button stays disabled
		// until something has been drawn.
		assertEquals(text(R.string.lockpattern_footer_cancel),
				((TextView) choose.findViewById(R.id.footerLeftButton)).getText().toString());
		assertFalse(choose.findViewById(R.id.footerRightButton).isEnabled());

		LoginActivity login = startLogin();
		assertEquals(View.GONE, login.findViewById(R.id.pattern_layout).getVisibility());
		enterPin(login, "123456");
		startNext(login, GroupActivity.class);
	}

	/**
	 * The lockout from five wrong drawings survives a pause and resume of the confirm screen and
	 * ends after 30 seconds. A recreated screen still finds the stored pattern and reports
	 * RESULT_OK for L.
	 */
	@Test
	public void confirmLockoutOutlastsLeavingTheScreenAndARecreatedScreenKnowsThePattern() {
		choose(patternSettings(), "pattern_swith", L);
		// Built directly, not started from settings, so its result is read from its own shadow and
		// not returned to a caller.
		ActivityController<ConfirmLockPatternActivity> confirm =
				Robolectric.buildActivity(ConfirmLockPatternActivity.class).setup();
		idle();
		for (int i = 0; i < 5; i++) {
			draw(confirm.get(), Z);
		}
		confirm.pause().resume();
		assertFalse(confirm.get().findViewById(R.id.lockPattern).isEnabled());
		wait(30);
		assertTrue(confirm.get().findViewById(R.id.lockPattern).isEnabled());

		confirm.recreate();
		idle();
		draw(confirm.get(), L);
		assertEquals(Activity.RESULT_OK, shadowOf(confirm.get()).getResultCode());
	}

	/** Logs in on first run and opens Settings -> pattern behind the login. */
	private static PatternSettingActivity patternSettings() {
		firstRun();
		SettingsActivity settings = start(SettingsActivity.class);
		clickPreference(settings, "pattern");
		return startNext(settings, PatternSettingActivity.class);
	}

	/**
	 * Taps the preference with this key, confirms the current pattern where asked, draws the new
	 * one twice with Continue and Confirm, and hands the result back.
	 */
	private static void choose(PatternSettingActivity settings, String key, int... cells) {
		// The first right-button click is Continue after the first drawing, and the second is
		// Confirm after the repeat.
		ChooseLockPatternActivity choose = openChoose(settings, key);
		draw(choose, cells);
		click(choose, R.id.footerRightButton);
		draw(choose, cells);
		click(choose, R.id.footerRightButton);
		returnResult(settings, choose);
	}

	/** Taps the preference that opens the choose screen, confirming the current pattern (L) if asked. */
	private static ChooseLockPatternActivity openChoose(PatternSettingActivity settings, String key) {
		clickPreference(settings, key);
		ChooseLockPatternActivity choose = startNext(settings, ChooseLockPatternActivity.class);
		// When the stored pattern_switch flag is on, the choose screen is expected to start a
		// confirm screen first. That result must reach the choose screen before the new pattern is
		// drawn.
		if (PrefsStore.getBoolean(choose, "pattern_switch", false)) {
			ConfirmLockPatternActivity confirm = startNext(choose, ConfirmLockPatternActivity.class);
			draw(confirm, L);
			returnResult(choose, confirm);
		}
		return choose;
	}

	/** Hands the result of a finished screen to the one that started it for a result. */
	private static void returnResult(Activity caller, Activity finished) {
		// Results are passed on by hand here: the finished screen's request intent, result code
		// and result data go to the caller's shadow. The assertion first makes sure the screen
		// really finished.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	/** Draws the cells on the screen's pattern view with the finger: down, moves, up. */
	private static void draw(Activity screen, int... cells) {
		// The width check makes sure the view has been laid out; with zero size every touch would
		// land at the origin.
		LockPatternView view = (LockPatternView) screen.findViewById(R.id.lockPattern);
		assertTrue(view.getWidth() > 0);
		long time = SystemClock.uptimeMillis();
		// Sends cells.length + 1 events: DOWN on the first cell, MOVE on each following cell, and
		// a final UP that repeats the last cell, so at least one cell is needed. Each event hits
		// the centre of its cell. Cell 7 is column 7 % 3 = 1 and row 7 / 3 = 2, which gives x =
		// 1.5w/3 = w/2 and y = 2.5h/3. Event times step by 50 ms from a single down time.
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(time, time + i * 50, action,
					(cell % 3 + 0.5f) * view.getWidth() / 3, (cell / 3 + 0.5f) * view.getHeight() / 3, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Runs the work the drawing posted to the main looper before the caller checks the screen.
		idle();
	}

	private static String header(Activity screen) {
		return ((TextView) screen.findViewById(R.id.headerText)).getText().toString();
	}

	private static boolean pathHidden(LoginActivity login) {
		// Reads LockPatternView's private pathHidden field by reflection, so the check depends on
		// that field name.
		return ReflectionHelpers.getField(login.findViewById(R.id.lockPattern), "pathHidden");
	}
}
