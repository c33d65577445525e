/*
 * Tests the app's content provider only through the ContentResolver, using string-valued
 * ContentValues built by values(). Rows are inserted by collection URI, read back through row() on
 * the returned id URI, and updated or deleted by id or by selection. The view_item URI is checked
 * as a read-only join of items with their group name and avatar. Unknown paths and refused writes
 * are expected to surface as RuntimeExceptions, which refused() accepts as a pass.
 */
package com.tc.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.tc.safebox.activity.GroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** SafeBoxProvider through the ContentResolver. */
public class ProviderTest extends AppTestCase {

	private ContentResolver resolver;

	@Before
	public void takeResolver() {
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * The counts rely on firstRun having created one group for each comma-separated name in
	 * default_group, so the table holds that many groups plus the inserted one.
	 */
	@Test
	public void groupsItemsLoginsAndAvatarsAreWrittenAndReadByCollectionAndById() {
		GroupActivity groups = firstRun();
		int defaultGroups = groups.getResources().getString(R.string.default_group).split(",").length;
		Uri group = resolver.insert(GroupColumns.contentUri, values("group_name", "Work", "sort_id", 3));
		Uri avatar = resolver.insert(AvatarColumns.contentUri, values("avatar", "a1"));
		Uri item = resolver.insert(ItemColumns.contentUri, values("title", "t", "group_id",
				ContentUris.parseId(group), "avatar_id", ContentUris.parseId(avatar)));
		resolver.insert(LoginColumns.contentUri, values("key", "k", "value", "v"));
		assertEquals("Work 3", row(group, "group_name", "sort_id"));
		assertEquals("a1", row(avatar, "avatar"));
		assertEquals("t " + ContentUris.parseId(group), row(item, "title", "group_id"));
		assertEquals(defaultGroups + 1, count(GroupColumns.contentUri, null));

		// On an id URI the selection narrows further: the group has sort_id 3, so "sort_id = 9"
		// matches nothing and 0 rows are updated.
		assertEquals(1, resolver.update(group, values("group_name", "Home"), null, null));
		assertEquals(0, resolver.update(group, values("group_name", "X"), "sort_id = ?", new String[] { "9" }));
		assertEquals(1, resolver.update(item, values("title", "u"), null, null));
		assertEquals(1, resolver.update(avatar, values("avatar", "a2"), null, null));
		assertEquals(1, resolver.update(LoginColumns.contentUri, values("value", "w"), "key = ?", new String[] { "k" }));
		// A view row shares the item's id, so the item id appended to viewItemUri finds the joined
		// group name, title and avatar, all three updated above.
		assertEquals("Home u a2", row(ContentUris.withAppendedId(ViewItemColumns.viewItemUri,
				ContentUris.parseId(item)), "group_name", "title", "avatar"));
		assertEquals(1, count(LoginColumns.contentUri, "key = 'k' AND value = 'w'"));

		assertEquals(1, resolver.delete(item, null, null));
		assertEquals(1, resolver.delete(avatar, "avatar = ?", new String[] { "a2" }));
		assertEquals(1, resolver.delete(group, null, null));
		assertEquals(1, resolver.delete(LoginColumns.contentUri, "key = ?", new String[] { "k" }));
		// Deleting the groups collection with no selection removes the default groups that are
		// left. The next line then finds items and avatars empty, because their single rows were
		// deleted above.
		assertEquals(defaultGroups, resolver.delete(GroupColumns.contentUri, null, null));
		assertEquals(0, count(ItemColumns.contentUri, null) + count(AvatarColumns.contentUri, null));
	}

	/**
	 * Each of the four inserts below writes to a table that the view joins, and each one notifies
	 * the view's observer.
	 */
	@Test
	public void viewItemJoinsGroupNameAndAvatarAndRefusesWrites() {
		// A one-element array lets the anonymous observer increment a count that the test reads
		// afterwards.
		int[] viewChanges = new int[1];
		// With a null handler, onChange runs on the notifying thread, so the count is current
		// right after the inserts.
		resolver.registerContentObserver(ViewItemColumns.viewItemUri, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				viewChanges[0]++;
			}
		});
		long group = ContentUris.parseId(resolver.insert(GroupColumns.contentUri, values("group_name", "Work")));
		long avatar = ContentUris.parseId(resolver.insert(AvatarColumns.contentUri, values("avatar", "a1")));
		resolver.insert(ItemColumns.contentUri, values("title", "with", "group_id", group, "avatar_id", avatar));
		Uri bare = resolver.insert(ItemColumns.contentUri, values("title", "bare"));
		// each write to a table that view_item joins tells the view's observers
		assertEquals(4, viewChanges[0]);
		Cursor cursor = resolver.query(ViewItemColumns.viewItemUri, null, null, null, null);
		// The test expects insertion order: first the item with a group and an avatar, then the
		// bare one.
		cursor.moveToFirst();
		assertEquals("with Work a1", cursor.getString(cursor.getColumnIndex("title")) + " "
				+ cursor.getString(cursor.getColumnIndex("group_name")) + " "
				+ cursor.getString(cursor.getColumnIndex("avatar")));
		cursor.moveToNext();
		// The bare item has no group and no avatar, and the join still returns it, with nulls in
		// those columns.
		assertNull(cursor.getString(cursor.getColumnIndex("group_name")));
		assertNull(cursor.getString(cursor.getColumnIndex("avatar")));
		cursor.close();
		assertEquals("bare", row(ContentUris.withAppendedId(ViewItemColumns.viewItemUri,
				ContentUris.parseId(bare)), "title"));

		// Inserts, updates and deletes on the view all throw, and the item count stays at the two
		// real inserts.
		refused(() -> resolver.insert(ViewItemColumns.viewItemUri, values("title", "x")));
		refused(() -> resolver.update(ViewItemColumns.viewItemUri, values("title", "x"), null, null));
		refused(() -> resolver.delete(ViewItemColumns.viewItemUri, null, null));
		assertEquals(2, count(ItemColumns.contentUri, null));
	}

	@Test
	public void loginRowsNeedKeyAndValueAndUnknownUrisThrow() {
		// A login row missing either key or value is refused, and nothing is stored.
		refused(() -> resolver.insert(LoginColumns.contentUri, values("value", "v")));
		refused(() -> resolver.insert(LoginColumns.contentUri, values("key", "k")));
		assertEquals(0, count(LoginColumns.contentUri, null));
		Uri unknown = Uri.parse("content://com.tc.provider.safebox/nothing");
		refused(() -> resolver.query(unknown, null, null, null, null));
		refused(() -> resolver.insert(unknown, values("a", "b")));
		refused(() -> resolver.update(unknown, values("a", "b"), null, null));
		refused(() -> resolver.delete(unknown, null, null));
		// Insert takes collection URIs only; an id URI is refused even for a known table.
		refused(() -> resolver.insert(ContentUris.withAppendedId(GroupColumns.contentUri, 1), values("a", "b")));
	}

	@Test
	public void groupsAndItemsGetDefaults() {
		// Empty values give a group the system untitled string and sort_id 0. An item with only an
		// account gets an empty title and group_id 0, so its joined row reads " 0 a". An avatar
		// inserted with null values gets an empty string.
		Uri group = resolver.insert(GroupColumns.contentUri, new ContentValues());
		assertEquals(Resources.getSystem().getString(android.R.string.untitled) + " 0",
				row(group, "group_name", "sort_id"));
		Uri item = resolver.insert(ItemColumns.contentUri, values("account", "a"));
		assertEquals(" 0 a", row(item, "title", "group_id", "account"));
		assertEquals("", row(resolver.insert(AvatarColumns.contentUri, null), "avatar"));
	}

	/**
	 * Keys and values alternate, and every value is put as its String.valueOf text, so the number
	 * 3 is stored as "3".
	 */
	private static ContentValues values(Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return values;
	}

	/** The given columns of the one row at uri, joined by spaces. */
	private String row(Uri uri, String... columns) {
		// Uses the columns as the projection, so cursor index i matches columns[i]. The uri is the
		// failure message when the row count is not exactly one. A null column is appended by
		// StringBuilder as the text "null".
		Cursor cursor = resolver.query(uri, columns, null, null, null);
		try {
			assertEquals(uri.toString(), 1, cursor.getCount());
			cursor.moveToFirst();
			StringBuilder joined = new StringBuilder();
			for (int i = 0; i < columns.length; i++) {
				joined.append(i == 0 ? "" : " ").append(cursor.getString(i));
			}
			return joined.toString();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Counts every row at uri that matches the raw selection; no selection arguments are passed.
	 */
	private int count(Uri uri, String selection) {
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Any RuntimeException from the call counts as a refusal, and a call that returns normally
	 * fails the test.
	 */
	private static void refused(Runnable call) {
		try {
			call.run();
		} catch (RuntimeException e) {
			return;
		}
		fail("the provider took the call");
	}
}
