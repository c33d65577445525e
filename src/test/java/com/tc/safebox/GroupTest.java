/*
 * Robolectric tests for the groups grid: adding groups through the add dialog, opening a group and
 * feeding its result back, dragging tiles to reorder or delete, the menu's red dots, and the
 * double-back exit. Each test checks the screen through the tile labels and the stored state
 * through the groups and items content URIs, so both must agree. The touch helpers turn
 * grid-relative points into window coordinates and send DOWN, a pause, one MOVE and UP through the
 * decor view, which is the path a real drag takes. Several steps run work on another thread, so
 * tests call idle() or join("SortUpdateThread") before asserting.
 */
package com.tc.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tc.safebox.activity.GroupActivity;
import com.tc.safebox.activity.ItemsActivity;
import com.tc.safebox.activity.LoginActivity;
import com.tc.safebox.activity.SettingsActivity;
import com.tc.safebox.util.ActivityStack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The groups screen. */
public class GroupTest extends AppTestCase {

	/**
	 * firstRun() leaves four empty default groups plus the trailing add tile, so the add tile sits
	 * at index 4 until a group is added.
	 */
	@Test
	public void groupsScreenAddsOpensAndReordersGroups() {
		GroupActivity groups = firstRun();
		assertEquals(Arrays.asList("Bank (0)", "Email (0)", "Social (0)", "Shopping (0)", "Add group"),
				tiles(groups));

		tapTile(groups, 4);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.add_group)).setText("Work");
		dialog.findViewById(R.id.btn_ok).performClick();
		// idle() runs the pending insert and refresh before the dialog and grid are checked.
		idle();
		assertFalse(dialog.isShowing());
		// The new group goes in before the add tile: Work takes index 4 and "Add group" moves to
		// 5.
		assertEquals(Arrays.asList("Shopping (0)", "Work (0)", "Add group"), tiles(groups).subList(3, 6));
		// The new sort_id follows the last one: Shopping=3, so Work=4.
		assertEquals(Arrays.asList("Bank=0", "Email=1", "Social=2", "Shopping=3", "Work=4"), groupsBySortId());

		tapTile(groups, 1);
		// The tap starts the items screen for a result, which Robolectric only records, so the
		// test starts ItemsActivity itself from the captured intent.
		IntentForResult opened = shadowOf(groups).getNextStartedActivityForResult();
		ItemsActivity items = start(ItemsActivity.class, opened.intent);
		assertEquals("Email", ((EditText) items.findViewById(R.id.group_name)).getText().toString());
		click(items, R.id.add_item);
		type(items, R.id.name, "Mailbox");
		click(items, R.id.btn_ok);
		items.onBackPressed();
		assertTrue(items.isFinishing());
		// The items screen's result is delivered by hand; this is what makes the grid refresh the
		// count to "Email (1)".
		shadowOf(groups).receiveResult(opened.intent, shadowOf(items).getResultCode(),
				shadowOf(items).getResultIntent());
		idle();
		assertEquals("Email (1)", tiles(groups).get(1));

		// Dropping tile 0 (Bank) on the centre of tile 2 puts Bank at index 2 and shifts Email and
		// Social left; the sort_ids are then rewritten 0 to 4 on the thread joined below.
		drag(groups, 0, centerX(groups, 2), centerY(groups, 2));
		join("SortUpdateThread");
		List<String> moved = Arrays.asList("Email (1)", "Social (0)", "Bank (0)", "Shopping (0)",
				"Work (0)", "Add group");
		assertEquals(moved, tiles(groups));
		assertEquals(Arrays.asList("Email=0", "Social=1", "Bank=2", "Shopping=3", "Work=4"), groupsBySortId());
		// Logging in again rebuilds the grid from the database, so an equal list proves the new
		// order was stored.
		assertEquals(moved, tiles(logIn()));
	}

	@Test
	public void addDialogRefusesEmptyBlankAndExistingNames() {
		GroupActivity groups = firstRun();
		tapTile(groups, 4);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View ok = dialog.findViewById(R.id.btn_ok);
		EditText name = (EditText) dialog.findViewById(R.id.add_group);
		// OK starts disabled with an empty name, and a name of only spaces still leaves it
		// disabled.
		assertFalse(ok.isEnabled());
		name.setText("   ");
		assertFalse(ok.isEnabled());
		// A name that already exists enables OK; the refusal only comes on click, as the
		// group_exit toast with the dialog left open.
		name.setText("Bank");
		assertTrue(ok.isEnabled());
		ok.performClick();
		idle();
		assertEquals(text(R.string.group_exit), toast());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_cancel).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// Five tiles and four rows: the duplicate added nothing.
		assertEquals(5, tiles(groups).size());
		assertEquals(4, groupsBySortId().size());
	}

	@Test
	public void deleteAsksFirstAndTakesTheGroupsItemsAlong() {
		firstRun();
		// Group id 1 is Bank and 2 is Email, as the "Bank (1)" label and the final item list show;
		// rows are inserted straight through the provider, so a fresh login is needed for the
		// counts to show.
		addItem(1, "Card");
		addItem(2, "Mailbox");
		GroupActivity groups = logIn();
		ViewGroup grid = (ViewGroup) groups.findViewById(R.id.grid_view);

		// Dropping at the grid's bottom edge (y = height - 1) asks to delete the group instead of
		// moving it.
		drag(groups, 0, grid.getWidth() / 2, grid.getHeight() - 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.delete_group_title),
				((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(text(R.string.delete_group_msg, "Bank (1)"),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.btn_cancel).performClick();
		idle();
		assertEquals("Bank (1)", tiles(groups).get(0));
		// Cancel puts the tile back in place, including resetting the translationY the drag gave
		// it.
		assertEquals(0f, grid.getChildAt(0).getTranslationY(), 0f);

		drag(groups, 0, grid.getWidth() / 2, grid.getHeight() - 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		idle();
		join("SortUpdateThread");
		assertEquals(Arrays.asList("Email (1)", "Social (0)", "Shopping (0)", "Add group"), tiles(groups));
		// The remaining groups are renumbered 0 to 2 and only Email's item is left, so deleting
		// Bank also deleted the item with group_id 1.
		assertEquals(Arrays.asList("Email=0", "Social=1", "Shopping=2"), groupsBySortId());
		assertEquals(Arrays.asList(2L), itemGroupIds());
	}

	@Test
	public void menuOpensFromKeyAndButtonAndItsRedDotsHideForGood() {
		GroupActivity groups = firstRun();
		View newDot = groups.findViewById(R.id.new_red);
		// The new_red dot shows on first run and stays until both menu entries have been opened.
		assertEquals(View.VISIBLE, newDot.getVisibility());
		// The MENU key opens the popup; right_btn opens the same popup later in this test.
		groups.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		View popup = menu.getContentView();
		assertEquals(View.VISIBLE, popup.findViewById(R.id.share_red).getVisibility());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.settings_red).getVisibility());
		popup.findViewById(R.id.share).performClick();
		idle();
		// The share dialog is dismissed; share_red is already hidden, but new_red still shows
		// while the settings dot does.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(View.INVISIBLE, popup.findViewById(R.id.share_red).getVisibility());
		assertEquals(View.VISIBLE, newDot.getVisibility());

		// Opening settings hides the last menu dot, and with it new_red.
		openSettings(groups);
		assertEquals(View.INVISIBLE, popup.findViewById(R.id.settings_red).getVisibility());
		assertEquals(View.INVISIBLE, newDot.getVisibility());

		// After a new login every dot is still hidden, so the seen state is stored, not kept in
		// the old screen.
		GroupActivity again = logIn();
		assertEquals(View.INVISIBLE, again.findViewById(R.id.new_red).getVisibility());
		click(again, R.id.right_btn);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.INVISIBLE, popup.findViewById(R.id.share_red).getVisibility());
		assertEquals(View.INVISIBLE, popup.findViewById(R.id.settings_red).getVisibility());
	}

	@Test
	public void backOnceWarnsAndBackAgainClosesEveryScreen() {
		GroupActivity groups = firstRun();
		// The first settings screen is finished before the check, so the stack must drop screens
		// once they finish.
		openSettings(groups).finish();
		SettingsActivity settings = openSettings(groups);
		// the stack holds only the screens still open
		assertEquals(Arrays.asList(groups, settings),
				ReflectionHelpers.getField(ActivityStack.getInstance(), "activities"));
		// The first back only shows the exiting toast; the second finishes this screen and every
		// other one on the stack.
		groups.onBackPressed();
		assertEquals(text(R.string.exiting), toast());
		assertFalse(groups.isFinishing());
		groups.onBackPressed();
		assertTrue(groups.isFinishing());
		assertTrue(settings.isFinishing());
	}

	/** Starts the app again and logs in with the password firstRun() set. */
	private static GroupActivity logIn() {
		LoginActivity login = startLogin();
		enterPin(login, "123456");
		return startNext(login, GroupActivity.class);
	}

	/**
	 * Labels of every grid child in order, the trailing add tile included.
	 */
	private static List<String> tiles(GroupActivity groups) {
		ViewGroup grid = (ViewGroup) groups.findViewById(R.id.grid_view);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.qs_text)).getText().toString());
		}
		return texts;
	}

	/** "name=sort_id" of each group in sort_id order. */
	private static List<String> groupsBySortId() {
		List<String> names = new ArrayList<String>();
		// Sorting by sort_id puts the rows in display order, e.g. "Email=0", "Social=1" after a
		// move.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				GroupColumns.contentUri, null, null, null, "sort_id");
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndex("group_name")) + "="
					+ cursor.getInt(cursor.getColumnIndex("sort_id")));
		}
		cursor.close();
		return names;
	}

	/**
	 * Seeds an item row straight through the provider without any screen, before the groups screen
	 * has loaded.
	 */
	private static void addItem(long groupId, String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("group_id", groupId);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ItemColumns.contentUri, values);
	}

	/**
	 * group_id of each stored item, in the provider's row order.
	 */
	private static List<Long> itemGroupIds() {
		List<Long> ids = new ArrayList<Long>();
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				ItemColumns.contentUri, null, null, null, null);
		while (cursor.moveToNext()) {
			ids.add(cursor.getLong(cursor.getColumnIndex("group_id")));
		}
		cursor.close();
		return ids;
	}

	private static View tile(GroupActivity groups, int index) {
		return ((ViewGroup) groups.findViewById(R.id.grid_view)).getChildAt(index);
	}

	private static int centerX(GroupActivity groups, int index) {
		// Centre from the layout bounds, e.g. left 0 and right 240 give 120; centerY works the
		// same way on top and bottom.
		return (tile(groups, index).getLeft() + tile(groups, index).getRight()) / 2;
	}

	private static int centerY(GroupActivity groups, int index) {
		return (tile(groups, index).getTop() + tile(groups, index).getBottom()) / 2;
	}

	/** A finger on the screen at (x, y) of the grid. */
	private static void touch(GroupActivity groups, int action, float x, float y) {
		int[] grid = new int[2];
		// The grid's offset in the window is added to the grid-relative point so the event lands
		// where the grid expects it.
		groups.findViewById(R.id.grid_view).getLocationInWindow(grid);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, grid[0] + x, grid[1] + y, 0);
		// Dispatching through the decor view lets the activity and grid handle the event as they
		// would a real touch; recycle() returns the event to the pool afterwards.
		groups.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** Long-presses the tile at index and drops it at (x, y) of the grid. */
	private static void drag(GroupActivity groups, int index, float x, float y) {
		touch(groups, MotionEvent.ACTION_DOWN, centerX(groups, index), centerY(groups, index));
		// The pause between DOWN and MOVE makes the press count as a long press, which is what
		// starts a drag.
		wait(1);
		// One MOVE straight to the drop point, then UP at the same point, is the whole drag.
		touch(groups, MotionEvent.ACTION_MOVE, x, y);
		touch(groups, MotionEvent.ACTION_UP, x, y);
	}
}
