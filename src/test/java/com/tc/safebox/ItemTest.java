/*
 * Tests for a group's items screen and the random-password settings: adding, editing, moving and
 * deleting items, renaming the group, the password eye and dice button, and the length dialog.
 * Stored item rows are read raw and decrypted with EncodeUtil.rsaDecrypt, so the tests check both
 * that the four text fields are not stored as typed and that they decrypt back to it. The editor
 * is driven by view id through type() and click(), and results meant for the groups screen are
 * delivered by hand with receiveResult. The settings screen is started from the intent the items
 * screen sends, and its list positions are clicked by index.
 */
package com.tc.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tc.safebox.activity.GroupActivity;
import com.tc.safebox.activity.ItemsActivity;
import com.tc.safebox.activity.RdmPwdSettingsActivity;
import com.tc.safebox.util.EncodeUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The items of a group and the random password. */
public class ItemTest extends AppTestCase {

	@Test
	public void addedItemShowsAsATileIsStoredEncryptedAndCanBeEdited() {
		ItemsActivity items = openGroup(firstRun(), 0);
		addItem(items, "Mail", "me@x.org", "s3cret", "note");
		assertEquals(Arrays.asList("Mail"), tiles(items));

		ContentValues row = stored("Mail");
		String[] plain = { "Mail", "me@x.org", "s3cret", "note" };
		String[] columns = { "title", "account", "password", "note" };
		// Each of title, account, password and note must differ from the plain text as stored, yet
		// decrypt back to it.
		for (int i = 0; i < columns.length; i++) {
			assertNotEquals(plain[i], row.getAsString(columns[i]));
			assertEquals(plain[i], EncodeUtil.rsaDecrypt(items, row.getAsString(columns[i])));
		}
		// The item's group_id is the "id" extra the groups screen put in the intent that opened
		// this group.
		assertEquals(items.getIntent().getLongExtra("id", 0), (long) row.getAsLong("group_id"));

		// Opening the tile fills the editor with the decrypted values; saving a new password
		// stores it encrypted again, and reopening shows the plain "n3w".
		openTile(items, 0);
		assertEquals(Arrays.asList(plain), editor(items));
		type(items, R.id.pwd, "n3w");
		click(items, R.id.btn_ok);
		String password = stored("Mail").getAsString("password");
		assertNotEquals("n3w", password);
		assertEquals("n3w", EncodeUtil.rsaDecrypt(items, password));
		openTile(items, 0);
		assertEquals("n3w", shown(items, R.id.pwd));
	}

	@Test
	public void emptyNameIsRefusedWhileEmptyAccountOrPasswordStillSaves() {
		ItemsActivity items = openGroup(firstRun(), 0);
		// An empty name only shows the item_name_null toast: nothing is stored and the editor
		// stays open, so cancel is needed before the next add.
		addItem(items, "", "me@x.org", "s3cret", "");
		assertEquals(text(R.string.item_name_null), toast());
		assertEquals(0, stored().size());
		assertEquals(View.VISIBLE, items.findViewById(R.id.layout_item_edit).getVisibility());
		click(items, R.id.btn_cancel);

		addItem(items, "Bank", "", "", "");
		addItem(items, "Shop", "me", "", "");
		assertEquals(Arrays.asList("Bank", "Shop"), tiles(items));
		// An empty account or password is stored as null, not as an empty string.
		assertNull(stored("Bank").getAsString("account"));
		assertNull(stored("Shop").getAsString("password"));
	}

	@Test
	public void longPressMovesAnItemToAnotherGroupOrDeletesIt() {
		GroupActivity groups = firstRun();
		ItemsActivity items = openGroup(groups, 0);
		addItem(items, "Mail", "", "", "");
		addItem(items, "Bank", "", "", "");

		// Long-pressing Bank (tile 1) and taking entry 0 opens the group picker; list position 2
		// is Social, as the checks below confirm.
		longPressMenu(items, 1, 0);
		Dialog picker = ShadowDialog.getLatestDialog();
		shadowOf((ListView) picker.findViewById(R.id.groups)).performItemClick(2);
		idle();
		assertFalse(picker.isShowing());
		assertEquals(Arrays.asList("Mail"), tiles(items));
		// Passing RESULT_OK back lets the groups screen refresh before the Social group is opened.
		shadowOf(groups).receiveResult(items.getIntent(), Activity.RESULT_OK,
				shadowOf(items).getResultIntent());
		ItemsActivity social = openGroup(groups, 2);
		assertEquals("Social", shown(social, R.id.group_name));
		assertEquals(Arrays.asList("Bank"), tiles(social));

		// Entry 1 asks to delete Mail with its title as the message; after OK only Bank, now in
		// Social, is left in the table.
		longPressMenu(items, 0, 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Mail", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		click(confirm.findViewById(R.id.btn_ok));
		assertEquals(0, tiles(items).size());
		assertEquals(Arrays.asList("Bank"), titles(stored()));
	}

	@Test
	public void typingAGroupNameRenamesTheGroupAndHandsTheNameBack() {
		GroupActivity groups = firstRun();
		ItemsActivity items = openGroup(groups, 1);
		// Typing in the name field renames the group row at once and also puts the new name in the
		// result under "groupName".
		type(items, R.id.group_name, "Mails");
		Cursor cursor = items.getContentResolver().query(GroupColumns.contentUri, null, "_id = ?",
				new String[] { "" + items.getIntent().getLongExtra("id", 0) }, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("Mails", cursor.getString(cursor.getColumnIndex("group_name")));
		cursor.close();
		Intent result = shadowOf(items).getResultIntent();
		assertEquals("Mails", result.getStringExtra("groupName"));

		shadowOf(groups).receiveResult(items.getIntent(), shadowOf(items).getResultCode(), result);
		View tile = ((ViewGroup) groups.findViewById(R.id.grid_view)).getChildAt(1);
		// The tile label is the name followed by the group_item_count text for 0 items.
		assertEquals("Mails" + text(R.string.group_item_count, 0),
				((TextView) tile.findViewById(R.id.qs_text)).getText().toString());
	}

	@Test
	public void eyeTogglesThePasswordAndTheRandomButtonWorksOnlyWhileShown() {
		GroupActivity groups = firstRun();
		addItem(openGroup(groups, 0), "Mail", "", "s3cret", "");
		ItemsActivity items = openGroup(groups, 0);
		openTile(items, 0);
		TextView pwd = (TextView) items.findViewById(R.id.pwd);
		View random = items.findViewById(R.id.random_pwd);
		// The password starts hidden with the dice button disabled; pwd_state switches to the
		// visible variation and enables it, and switching back disables it again.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
		assertFalse(random.isEnabled());

		click(items, R.id.pwd_state);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
		assertTrue(random.isEnabled());
		click(items, R.id.random_pwd);
		assertNotEquals("s3cret", pwd.getText().toString());

		click(items, R.id.pwd_state);
		assertFalse(random.isEnabled());
	}

	@Test
	public void diceFillsAPasswordAsTheRandomPasswordSettingsSay() {
		GroupActivity groups = firstRun();
		ItemsActivity items = openGroup(groups, 0);
		click(items, R.id.add_item);
		// A long press on the dice returns true only if a long-click listener handled it; that
		// listener starts the settings action checked below.
		assertTrue(items.findViewById(R.id.random_pwd).performLongClick());
		Intent intent = shadowOf(items).getNextStartedActivity();
		assertEquals("safebox.action.rmd_pwd_settings", intent.getAction());
		assertEquals(RdmPwdSettingsActivity.class.getName(), items.getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		RdmPwdSettingsActivity settings = start(RdmPwdSettingsActivity.class, intent);

		// Two '+' presses from the default length of 8 give 10.
		Dialog dialog = lengthDialog(settings, 2);
		click(dialog.findViewById(R.id.btn_ok));
		assertEquals("10", lengthSummary(settings));
		click(items, R.id.random_pwd);
		// With the settings' starting character kinds, the password is ten lowercase letters.
		assertTrue(shown(items, R.id.pwd), shown(items, R.id.pwd).matches("[a-z]{10}"));

		for (int i = 1; i <= 3; i++) {
			// List positions 1 to 3 switch on three more character kinds; the next password keeps
			// length 10 and has at least one character of each of the four classes.
			shadowOf(settings.getListView()).performItemClick(i);
		}
		click(items, R.id.random_pwd);
		String password = shown(items, R.id.pwd);
		assertEquals(10, password.length());
		for (String kind : new String[] { "[a-z]", "[A-Z]", "[0-9]", "[^a-zA-Z0-9]" }) {
			assertTrue(password + " lacks " + kind, password.matches(".*" + kind + ".*"));
		}

		// Position 0 switches the random password off, and a newly opened items screen then hides
		// the dice (GONE).
		shadowOf(settings.getListView()).performItemClick(0);
		assertEquals(View.GONE, openGroup(groups, 0).findViewById(R.id.random_pwd).getVisibility());
	}

	@Test
	public void lengthDialogCancelKeepsTheOldLength() {
		firstRun();
		RdmPwdSettingsActivity settings = start(RdmPwdSettingsActivity.class,
				new Intent("safebox.action.rmd_pwd_settings"));
		// The default length is 8; cancel after three presses keeps it, and the reopened dialog
		// shows 8 again in its middle child.
		assertEquals("8", lengthSummary(settings));
		click(lengthDialog(settings, 3).findViewById(R.id.btn_cancel));
		assertEquals("8", lengthSummary(settings));
		Dialog dialog = lengthDialog(settings, 0);
		assertEquals("8", ((TextView) ((ViewGroup) dialog.findViewById(R.id.length_picker))
				.getChildAt(1)).getText().toString());
		click(dialog.findViewById(R.id.btn_ok));
		assertEquals("8", lengthSummary(settings));
	}

	/** Opens the length dialog and presses its '+' button the given times. */
	private static Dialog lengthDialog(RdmPwdSettingsActivity settings, int increments) {
		// Position 4 is the length preference; in the picker, child 2 is the '+' button and child
		// 1 shows the value.
		shadowOf(settings.getListView()).performItemClick(4);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup picker = (ViewGroup) dialog.findViewById(R.id.length_picker);
		for (int i = 0; i < increments; i++) {
			click(picker.getChildAt(2));
		}
		return dialog;
	}

	private static String lengthSummary(RdmPwdSettingsActivity settings) {
		return settings.findPreference("random_pwd_length").getSummary().toString();
	}

	private static void addItem(ItemsActivity items, String name, String account, String pwd,
			String note) {
		click(items, R.id.add_item);
		type(items, R.id.name, name);
		type(items, R.id.accout, account);
		type(items, R.id.pwd, pwd);
		type(items, R.id.note, note);
		click(items, R.id.btn_ok);
	}

	private static void openTile(ItemsActivity items, int position) {
		shadowOf((GridView) items.findViewById(R.id.group_items)).performItemClick(position);
		idle();
	}

	/** Long-presses the tile at position and picks entry of its menu (0 move, 1 delete). */
	private static void longPressMenu(ItemsActivity items, int position, int entry) {
		((GridView) items.findViewById(R.id.group_items)).getChildAt(position).performLongClick();
		idle();
		// The long press shows an AlertDialog whose list is the tile menu; idle() above lets it
		// appear first.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu.getListView()).performItemClick(entry);
		idle();
	}

	private static void click(View view) {
		// performClick() returns true only when a click listener ran, so a view with no listener
		// fails the test here.
		assertTrue(view.performClick());
		idle();
	}

	private static List<String> tiles(ItemsActivity items) {
		GridView grid = (GridView) items.findViewById(R.id.group_items);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Each grid child is a TextView showing the item's title as plain text.
			titles.add(((TextView) grid.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	private static List<String> editor(ItemsActivity items) {
		List<String> values = new ArrayList<String>();
		// The four editor fields in the same order as the columns checked above.
		for (int id : new int[] { R.id.name, R.id.accout, R.id.pwd, R.id.note }) {
			values.add(shown(items, id));
		}
		return values;
	}

	/** The rows of the item table as stored. */
	private static List<ContentValues> stored() {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				ItemColumns.contentUri, null, null, null, null);
		List<ContentValues> rows = new ArrayList<ContentValues>();
		while (cursor.moveToNext()) {
			ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, row);
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	private static List<String> titles(List<ContentValues> rows) {
		List<String> titles = new ArrayList<String>();
		for (ContentValues row : rows) {
			titles.add(EncodeUtil.rsaDecrypt(RuntimeEnvironment.getApplication(), row.getAsString("title")));
		}
		return titles;
	}

	private static ContentValues stored(String title) {
		List<ContentValues> rows = stored();
		// Finds the row by its decrypted title; an unknown title gives index -1 and rows.get then
		// throws.
		return rows.get(titles(rows).indexOf(title));
	}
}
