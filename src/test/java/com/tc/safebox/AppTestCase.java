package com.tc.safebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tc.safebox.activity.GroupActivity;
import com.tc.safebox.activity.ItemsActivity;
import com.tc.safebox.activity.LaunchActivity;
import com.tc.safebox.activity.LoginActivity;
import com.tc.safebox.activity.SettingsActivity;
import com.tc.safebox.util.ActivityStack;
import com.tc.safebox.util.BackupUtils;
import com.tc.safebox.util.EncodeUtil;
import com.xp.sharemanager.ShareManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Drives the app as a user would: each test starts as a fresh install, and the static state the
 * app keeps for a process's life is reset as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void freshProcess() {
		ReflectionHelpers.setStaticField(EncodeUtil.class, "publicKey", null);
		ReflectionHelpers.setStaticField(EncodeUtil.class, "privateKey", null);
		ReflectionHelpers.setStaticField(ActivityStack.class, "instance", null);
		ReflectionHelpers.setStaticField(ActivityStack.class, "unlocked", false);
		ReflectionHelpers.setStaticField(ShareManager.class, "tencentApi", null);
		ReflectionHelpers.setStaticField(ShareManager.class, "weiboApi", null);
	}

	/**
	 * Each test starts on an empty device. The safebox folder is fixed in a static field when the
	 * app's classes load, so it outlives a test's own external storage.
	 */
	@Before
	public void freshStorage() {
		BackupUtils.deleteAll();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		controller.setup().windowFocusChanged(true);
		idle();
		return controller.get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Starts the activity that {@code from} asked for last; fails if it asked for another. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next != null && next.getComponent() == null) {
			// an action intent goes to the activity the manifest declares for it
			next.setComponent(next.resolveActivity(from.getPackageManager()));
		}
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
		}
		return start(type, next);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(int resId, Object... args) {
		return RuntimeEnvironment.getApplication().getString(resId, args);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (!view.performClick()) {
			throw new AssertionError("nothing took the click on " + view);
		}
		idle();
	}

	protected static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
		idle();
	}

	/** Taps the row of the preference with this key in the screen's list. */
	protected static void clickPreference(PreferenceActivity screen, String key) {
		ListAdapter rows = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == screen.findPreference(key)) {
				screen.getListView().performItemClick(null, i, rows.getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	/** Opens the groups screen's menu with its right button and taps the entry entryId. */
	protected static void menu(GroupActivity groups, int entryId) {
		click(groups, R.id.right_btn);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (!popup.isShowing() || !popup.getContentView().findViewById(entryId).performClick()) {
			throw new AssertionError("the menu took no tap on " + entryId);
		}
		idle();
	}

	/** Types the digits on the login keypad and taps OK. */
	protected static void enterPin(LoginActivity login, String digits) {
		int[] keys = { R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
				R.id.six, R.id.seven, R.id.eight, R.id.nine };
		for (char c : digits.toCharArray()) {
			click(login, keys[c - '0']);
		}
		click(login, R.id.login_psd_ok);
	}

	/** First run from the launcher: sets the password 123456 and lands on the groups screen. */
	protected static GroupActivity firstRun() {
		LoginActivity login = startLogin();
		enterPin(login, "123456");
		enterPin(login, "123456");
		return startNext(login, GroupActivity.class);
	}

	/** Opens Settings from the groups screen's menu. */
	protected static SettingsActivity openSettings(GroupActivity groups) {
		menu(groups, R.id.settings);
		return startNext(groups, SettingsActivity.class);
	}

	/** Taps the Settings entry with the given key and starts the screen it asks for. */
	protected static <T extends Activity> T openSetting(SettingsActivity settings, String key,
			Class<T> type) {
		clickPreference(settings, key);
		return startNext(settings, type);
	}

	/** Taps the group tile at index on the groups screen and starts the items screen it asks for. */
	protected static ItemsActivity openGroup(GroupActivity groups, int index) {
		tapTile(groups, index);
		return startNext(groups, ItemsActivity.class);
	}

	/** Taps the tile at index on the groups screen with the finger: down and up. */
	protected static void tapTile(GroupActivity groups, int index) {
		idle();
		ViewGroup grid = (ViewGroup) groups.findViewById(R.id.grid_view);
		View tile = grid.getChildAt(index);
		float x = tile.getLeft() + tile.getWidth() / 2f;
		float y = tile.getTop() + tile.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	protected static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Starts the app from its launcher activity and skips the splash ad to the login screen. */
	protected static LoginActivity startLogin() {
		LaunchActivity launch = start(LaunchActivity.class);
		click(launch, R.id.jump_ads);
		LoginActivity login = startNext(launch, LoginActivity.class);
		// LoginInitThread creates the default groups off the main thread on first run.
		join("LoginInitThread");
		return login;
	}

	/** Waits for the app's background threads of the class named name. */
	protected static void join(String name) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals(name)) {
				try {
					thread.join(5000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
		idle();
	}
}
