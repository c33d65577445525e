/*
 * Robolectric tests of backing up to and restoring from files in the storage directory, reached
 * through Settings. AsyncTasks run on a paused executor, so a backup happens only when
 * background.runAll() is called. A restore runs on a RestoreThread that join waits for. Items are
 * inserted straight through the content resolver, encrypted with the current key, and read back
 * through the items screen's editor. Each password dialog has to reject a wrong PIN with a toast
 * before it accepts the right one.
 */
package com.tc.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tc.safebox.activity.BackupActivity;
import com.tc.safebox.activity.GroupActivity;
import com.tc.safebox.activity.ItemsActivity;
import com.tc.safebox.activity.LoginActivity;
import com.tc.safebox.util.Constants;
import com.tc.safebox.util.EncodeUtil;
import com.tc.safebox.util.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Backup and restore. */
public class BackupTest extends AppTestCase {

	/**
	 * Replaced before every test, so no task queued in one test runs in another.
	 */
	private PausedExecutorService background;

	@Before
	public void holdAsyncTasks() {
		background = new PausedExecutorService();
		// JUnit runs the superclass's @Before methods first, so the executor is swapped after the
		// fresh process and storage reset.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@Test
	public void backUpThenRestoreBringsBackItemsGroupsAndAvatar() throws Exception {
		GroupActivity groups = firstRun();
		// The default group names form one comma-separated resource. The first two groups get one
		// item each.
		String[] names = text(R.string.default_group).split(",");
		// saveBitmap returns a file name inside the files directory, as the last check of this
		// test relies on.
		String avatar = ImageUtil.saveBitmap(groups, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		addItem(names[0], "mail", "me@example.com", "s3cret", avatar);
		addItem(names[1], "bank", "4711", "0000", null);

		BackupActivity backup = openBackup(groups);
		// The wrong PIN only raises a toast. The same dialog then takes the right one, runAll runs
		// the backup task, and idle handles what it posts.
		backUp(backup, "111111");
		assertEquals(text(R.string.login_psd_toast_match_err), toast());
		answer("123456");
		background.runAll();
		idle();
		File file = backups()[0];
		assertEquals(text(R.string.backup_success), dialogText(R.id.dialog_title));
		assertEquals(text(R.string.backup_locale, file.getPath()), dialogText(R.id.message));
		// A row shows the part of the file name before the first underscore.
		assertEquals(file.getName().split("_")[0], rowName(backup, 0));
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The XML is passed as the message, so a failure prints the whole file.
		assertTrue(xml, xml.contains("<sb_login><column ") && xml.contains("<view_item><column "));
		// The avatar file is copied next to the backup.
		assertTrue(new File(Constants.storageDirectory, avatar).exists());

		// Items, groups and avatars are wiped along with the avatar file, but the login row is
		// kept, so the PIN is still 123456.
		delete(ItemColumns.contentUri, GroupColumns.contentUri, AvatarColumns.contentUri);
		new File(groups.getFilesDir(), avatar).delete();
		tapRestore(backup);
		answer("111111");
		assertEquals(text(R.string.login_psd_toast_match_err), toast());
		// This is done by hand instead of with answer(), which would idle the looper before the
		// progress dialog could be checked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.answer)).setText("123456");
		dialog.findViewById(R.id.btn_ok).performClick();
		// the restore runs off the main thread while its progress dialog shows
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// join waits up to five seconds per thread and then idles, which lets the dismissal and
		// the toast run.
		join("RestoreThread");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(text(R.string.restore_success), toast());
		assertEquals(Arrays.asList("mail me@example.com s3cret"), shownItems(names[0]));
		assertEquals(Arrays.asList("bank 4711 0000"), shownItems(names[1]));
		// The avatar's file name comes back in the item, and its file is copied back into the
		// files directory.
		assertEquals(avatar, firstItem("avatar"));
		assertTrue(new File(groups.getFilesDir(), avatar).exists());
	}

	@Test
	public void restoreChecksTheBackupsPasswordAndReEncryptsWithThisInstallsKey() {
		LoginActivity login = startLogin();
		// The PIN is entered twice: once to set it and once to confirm it.
		enterPin(login, "654321");
		enterPin(login, "654321");
		String group = text(R.string.default_group).split(",")[0];
		addItem(group, "mail", "me", "s3cret", null);
		backUp(openBackup(startNext(login, GroupActivity.class)), "654321");
		// The title's ciphertext under the first install's key.
		String oldCipher = firstItem("title");

		// Another install: an empty database and a new process, so a new key pair; the backup
		// stays on external storage.
		delete(ItemColumns.contentUri, GroupColumns.contentUri, LoginColumns.contentUri);
		// Called mid-test to clear the cached keys and the other static fields, as a new process
		// would have them.
		freshProcess();
		// The new install's PIN is 123456. The restore must reject it and accept only 654321, the
		// PIN the backup was made with.
		tapRestore(openBackup(firstRun()));
		answer("123456");
		assertEquals(text(R.string.login_psd_toast_match_err), toast());
		answer("654321");
		join("RestoreThread");
		assertEquals(text(R.string.restore_success), toast());
		// The ciphertext differs, but the text read back through the editor is unchanged.
		assertNotEquals(oldCipher, firstItem("title"));
		assertEquals(Arrays.asList("mail me s3cret"), shownItems(group));
	}

	@Test
	public void backupsListNewestFirstWithDetailsAndDelete() throws Exception {
		BackupActivity backup = openBackup(firstRun());
		backUp(backup, "123456");
		// A second backup with a later name but an earlier date: the list goes by date.
		File newest = backups()[0];
		// This name sorts after the real backup's name, but the file is given a date 60 seconds
		// earlier. The list must still put it second.
		File older = new File(Constants.storageDirectory, "29991231235959_safebox.backup");
		Files.copy(newest.toPath(), older.toPath());
		older.setLastModified(newest.lastModified() - 60000);
		// A new BackupActivity reloads the list from the directory.
		backup = start(BackupActivity.class);
		assertEquals(newest.getName().split("_")[0], rowName(backup, 0));
		assertEquals("29991231235959", rowName(backup, 1));

		// Entry 0 of the row's context menu shows the name and folder. Entry 1 asks before
		// deleting, and its OK removes only that file.
		contextItem(backup, 1, 0);
		assertEquals(text(R.string.backup_name) + older.getName() + text(R.string.backup_address)
				+ Constants.storageDirectory, dialogText(R.id.message));
		contextItem(backup, 1, 1);
		assertEquals(text(R.string.delete_backup_alert, older.getName()), dialogText(R.id.message));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		idle();
		assertFalse(older.exists());
		assertTrue(newest.exists());
		assertEquals(1, ((ListView) backup.findViewById(R.id.stores)).getAdapter().getCount());
	}

	private static BackupActivity openBackup(GroupActivity groups) {
		return openSetting(openSettings(groups), "backup", BackupActivity.class);
	}

	/** Taps "back up now", gives the password and lets the backup task run. */
	private void backUp(BackupActivity backup, String password) {
		click(backup, R.id.backup);
		answer(password);
		background.runAll();
		idle();
	}

	private static void delete(Uri... uris) {
		for (Uri uri : uris) {
			// A null selection deletes every row behind the URI.
			RuntimeEnvironment.getApplication().getContentResolver().delete(uri, null, null);
		}
	}

	/** Stores an item as the items screen does: encrypted, in the named group. */
	private static void addItem(String group, String title, String account, String password,
			String avatar) {
		Context app = RuntimeEnvironment.getApplication();
		ContentValues values = new ContentValues();
		if (avatar != null) {
			values.put("avatar", avatar);
			// The same ContentValues first creates the avatar row. Its id is then kept and
			// "avatar" removed, so the item row gets only avatar_id.
			values.put("avatar_id", ContentUris.parseId(app.getContentResolver().insert(AvatarColumns.contentUri, values)));
			values.remove("avatar");
		}
		Cursor cursor = app.getContentResolver().query(GroupColumns.contentUri, null,
				"group_name = ?", new String[] { group }, null);
		// The group is looked up by its name and must already exist.
		cursor.moveToFirst();
		values.put("group_id", cursor.getLong(cursor.getColumnIndex("_id")));
		cursor.close();
		// Encrypted with the key of the current process, as rows the app writes would be.
		values.put("title", EncodeUtil.rsaEncrypt(app, title));
		values.put("account", EncodeUtil.rsaEncrypt(app, account));
		values.put("password", EncodeUtil.rsaEncrypt(app, password));
		app.getContentResolver().insert(ItemColumns.contentUri, values);
	}

	/** A column of the first stored item. */
	private static String firstItem(String column) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				ViewItemColumns.viewItemUri, new String[] { column }, null, null, null);
		cursor.moveToFirst();
		// Reads the first row the item view returns.
		String value = cursor.getString(0);
		cursor.close();
		return value;
	}

	/** The backup files, oldest name first. */
	private static File[] backups() {
		File[] files = new File(Constants.storageDirectory).listFiles(
				(dir, name) -> name.endsWith("_safebox.backup"));
		// Files sort by path, so with equal-length stamps at the start of the names, lexical order
		// is name order.
		Arrays.sort(files);
		return files;
	}

	/** Types into the password dialog on top and taps OK. */
	private static void answer(String password) {
		// Acts on whichever dialog was shown last.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.answer)).setText(password);
		dialog.findViewById(R.id.btn_ok).performClick();
		idle();
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static String rowName(BackupActivity backup, int row) {
		ListView list = (ListView) backup.findViewById(R.id.stores);
		// Reads laid-out child views, so only rows that are on screen can be read.
		return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
	}

	private static void tapRestore(BackupActivity backup) {
		((ListView) backup.findViewById(R.id.stores)).getChildAt(0).findViewById(R.id.restore).performClick();
		idle();
	}

	/** Long-presses a backup row and picks an entry of its context menu. */
	private static void contextItem(BackupActivity backup, int row, int entry) {
		((ListView) backup.findViewById(R.id.stores)).getChildAt(row).performLongClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
		idle();
	}

	/**
	 * Taps the group's tile on a new groups screen and, on the items screen, each item in turn:
	 * "title account password" as the editor shows them.
	 */
	private static List<String> shownItems(String group) {
		// A new groups screen is started so that restored rows are read from the database.
		GroupActivity groups = start(GroupActivity.class);
		android.view.ViewGroup grid = (android.view.ViewGroup) groups.findViewById(R.id.grid_view);
		int index = 0;
		// Finds the tile whose label begins with the group's name.
		while (!((TextView) grid.getChildAt(index).findViewById(R.id.qs_text)).getText().toString()
				.startsWith(group)) {
			index++;
		}
		ItemsActivity items = openGroup(groups, index);
		GridView list = (GridView) items.findViewById(R.id.group_items);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Tapping an item opens the editor on the same screen, and cancel closes it before the
			// next one. accout is the view id as it stands.
			list.performItemClick(list.getChildAt(i), i, i);
			idle();
			shown.add(shown(items, R.id.name) + " " + shown(items, R.id.accout) + " "
					+ shown(items, R.id.pwd));
			click(items, R.id.btn_cancel);
		}
		return shown;
	}

}
