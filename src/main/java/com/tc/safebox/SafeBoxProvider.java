/*
 * A ContentProvider for the authority com.tc.provider.safebox, over the tables sb_group, sb_item,
 * sb_login and sb_avatar, plus view_item, which only query accepts. Each call first maps the URI
 * through uriMatcher to a code. A collection URI acts on the whole table with the caller's
 * selection, and a URI ending in a number also limits the rows to that _id. Queries go through
 * SQLiteQueryBuilder with a projection map for each table. Inserts fill in column defaults first,
 * and writes notify the changed URI and, mostly, view_item, so that open cursors reload.
 */
package com.tc.safebox;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class SafeBoxProvider extends ContentProvider {

	/**
	 * Maps paths under the authority to the codes below. An unregistered path gives NO_MATCH, and
	 * every method throws IllegalArgumentException for it.
	 */
	private static final UriMatcher uriMatcher = 
			new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Set in onCreate, which Android calls before the other methods. Every query and write opens
	 * the database through it.
	 */
	private SafeBoxDatabaseHelper dbHelper;

	/**
	 * Codes from uriMatcher. An *_ID code means the URI ended in a numeric row id. LOGIN has no
	 * row-id form, so a single login row can't be addressed by URI.
	 */
	private final static int GROUP = 1;
	private final static int GROUP_ID = 2;
	private final static int ITEM = 3;
	private final static int ITEM_ID = 4;
	private final static int LOGIN = 5;
	private final static int AVATAR = 6;
	private final static int AVATAR_ID = 7;
	private final static int VIEW_ITEM = 8;
	private final static int VIEW_ITEM_ID = 9;

	/**
	 * Identity maps from a requested column to the real column. With a map set, SQLiteQueryBuilder
	 * rejects a projection column that is not in the map, and a null projection selects every
	 * mapped column.
	 */
	private static HashMap groupProjection;
	private static HashMap itemProjection;
	private static HashMap loginProjection;
	private static HashMap avatarProjection;
	private static HashMap viewItemProjection;

	static {
		// "#" matches digits only, so "item/12" gives ITEM_ID and "item/abc" gives NO_MATCH. The
		// id segment pasted into the SQL below is therefore always a number.
		uriMatcher.addURI("com.tc.provider.safebox", "group", GROUP);
		uriMatcher.addURI("com.tc.provider.safebox", "group/#", GROUP_ID);
		uriMatcher.addURI("com.tc.provider.safebox", "item", ITEM);
		uriMatcher.addURI("com.tc.provider.safebox", "item/#", ITEM_ID);
		uriMatcher.addURI("com.tc.provider.safebox", "login", LOGIN);
		uriMatcher.addURI("com.tc.provider.safebox", "avatar", AVATAR);
		uriMatcher.addURI("com.tc.provider.safebox", "avatar/#", AVATAR_ID);
		uriMatcher.addURI("com.tc.provider.safebox", "view_item", VIEW_ITEM);
		uriMatcher.addURI("com.tc.provider.safebox", "view_item/#", VIEW_ITEM_ID);

		groupProjection = new HashMap();
		groupProjection.put(GroupColumns._ID, GroupColumns._ID);
		groupProjection.put("group_name", "group_name");
		groupProjection.put("sort_id", "sort_id");

		itemProjection = new HashMap();
		itemProjection.put(ItemColumns._ID, ItemColumns._ID);
		itemProjection.put("account", "account");
		itemProjection.put("group_id", "group_id");		
		itemProjection.put("avatar_id", "avatar_id");		
		itemProjection.put("note", "note");
		itemProjection.put("password", "password");
		itemProjection.put("title", "title");
		itemProjection.put("tbd_1", "tbd_1");
		itemProjection.put("tbd_2", "tbd_2");

		loginProjection = new HashMap();
		loginProjection.put(LoginColumns._ID, LoginColumns._ID);
		loginProjection.put("key", "key");
		loginProjection.put("value", "value");

		avatarProjection = new HashMap();
		avatarProjection.put(AvatarColumns._ID, AvatarColumns._ID);
		avatarProjection.put("avatar", "avatar");

		// Columns a view_item query may name. They must match the columns of the view in the
		// database, or SQLite rejects the query.
		viewItemProjection = new HashMap();
		viewItemProjection.put("_id", "_id");
		viewItemProjection.put("title", "title");
		viewItemProjection.put("account", "account");
		viewItemProjection.put("password", "password");
		viewItemProjection.put("note", "note");
		viewItemProjection.put("group_id", "group_id");
		viewItemProjection.put("group_name", "group_name");
		viewItemProjection.put("avatar_id", "avatar_id");
		viewItemProjection.put("avatar", "avatar");
		viewItemProjection.put("tbd_1", "tbd_1");
		viewItemProjection.put("tbd_2", "tbd_2");
	}

	/**
	 * Returns the row count from SQLiteDatabase.delete. For a collection URI, a null selection
	 * deletes every row of that table. view_item URIs are not handled and throw like unknown ones.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;

		switch(uriMatcher.match(uri)) {
		case GROUP:
			count = db.delete(
					"sb_group", 
					selection, 
					selectionArgs);
			break;
		case GROUP_ID:
			// Segment 1 is the id: .../group/7 has the segments [group, 7], which gives "_id = 7".
			// A caller's selection is joined with AND, and selectionArgs bind to its "?" marks.
			String groupId = uri.getPathSegments().get(1);
			String groupWhere = "_id = " + groupId;
			if (selection != null) {
				groupWhere += " AND " + selection;
			}			
			count = db.delete(
					"sb_group", 
					groupWhere, 
					selectionArgs);
			break;
		case ITEM:
			count = db.delete(
					"sb_item", 
					selection, 
					selectionArgs);
			break;
		case ITEM_ID:
			String itemId = uri.getPathSegments().get(1);
			String itemWhere = "_id = " + itemId;
			if (selection != null) {
				itemWhere += " AND " + selection;
			}
			count = db.delete(
					"sb_item", 
					itemWhere, 
					selectionArgs);
			break;
		case LOGIN:
			count = db.delete(
					"sb_login",
					selection, 
					selectionArgs);
			break;
		case AVATAR:
			count = db.delete(
					"sb_avatar",
					selection, 
					selectionArgs);
			break;
		case AVATAR_ID:
			String avatarId = uri.getPathSegments().get(1);
			String avatarWhere = "_id = " + avatarId;
			if (selection != null) {
				avatarWhere += " AND " + selection;
			}
			count = db.delete(
					"sb_avatar",
					avatarWhere, 
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers of uri, and of view_item that joins the tables, are notified even when count
		// is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		getContext().getContentResolver().notifyChange(ViewItemColumns.viewItemUri, null);

		return count;
	}

	/**
	 * Returns "" for every URI, known or not, in place of a MIME type.
	 */
	@Override
	public String getType(Uri uri) {
		return "";
	}

	/**
	 * Returns the URI of the new row. Only the four collection URIs are accepted; row-id URIs and
	 * view_item throw IllegalArgumentException.
	 */
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values;
		SQLiteDatabase db;
		Uri retUri;
		String emptyStr = "";
		long rowId;

		if (uriMatcher.match(uri) != GROUP
				&& uriMatcher.match(uri) != ITEM
				&& uriMatcher.match(uri) != LOGIN
				&& uriMatcher.match(uri) != AVATAR) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Works on a copy, so the defaults added below don't change the caller's ContentValues. A
		// null argument counts as no values.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		db = dbHelper.getWritableDatabase();

		if (uriMatcher.match(uri) == LOGIN) {
			// containsKey checks only that the key is present, so a key put with a null value
			// passes.
			if (values.containsKey("key") == false) {
				throw new IllegalArgumentException(
						"Key must not be empty " + uri);
			}
			
			if (values.containsKey("value") == false) {
				throw new IllegalArgumentException(
						"Vulue must not be empty " + uri);
			}

			rowId = db.insert("sb_login", "key", values);

			// insert returns -1 on failure, and a result of -1 or 0 falls through to the
			// SQLException at the end. Unlike the other tables, a login insert notifies only the
			// new row URI, not view_item.
			if (rowId > 0) {
				// Notifying .../login/N also reaches cursors watching .../login, because
				// setNotificationUri registers for descendants.
				retUri = ContentUris.withAppendedId(LoginColumns.contentUriPrefix, rowId);
				getContext().getContentResolver().notifyChange(retUri, null);

				return retUri;
			}
			
		} else if (uriMatcher.match(uri) == GROUP) {
			if (values.containsKey("group_name") == false) {
				// The default name is the system "untitled" string, so its text follows the device
				// language.
				values.put("group_name", Resources.getSystem().getString(android.R.string.untitled));
			}
			if (values.containsKey("sort_id") == false) {
				values.put("sort_id", 0);
			}

			rowId = db.insert("sb_group", "group_name", values);

			if (rowId > 0) {
				retUri = ContentUris.withAppendedId(GroupColumns.contentUriPrefix, rowId);
				getContext().getContentResolver().notifyChange(retUri, null);
				getContext().getContentResolver().notifyChange(ViewItemColumns.viewItemUri, null);

				return retUri;
			}
		} else if (uriMatcher.match(uri) == ITEM) {
			// An item without a title gets "" and one without a group gets group_id 0. 0 is also
			// what the restore code writes when an item has no group name.
			if (values.containsKey("title") == false) {
				values.put("title", emptyStr);
			}
			
			if (values.containsKey("group_id") == false) {
				values.put("group_id", 0);
			}

			rowId = db.insert("sb_item", "title", values);

			if (rowId > 0) {
				retUri = ContentUris.withAppendedId(ItemColumns.contentUriPrefix, rowId);
				getContext().getContentResolver().notifyChange(retUri, null);
				getContext().getContentResolver().notifyChange(ViewItemColumns.viewItemUri, null);

				return retUri;
			}
		} else if (uriMatcher.match(uri) == AVATAR) {
			// An avatar row without a name is stored with avatar "".
			if (values.containsKey("avatar") == false) {
				values.put("avatar", emptyStr);
			}
			
			rowId = db.insert("sb_avatar", "avatar", values);

			if (rowId > 0) {
				retUri = ContentUris.withAppendedId(AvatarColumns.contentUriPrefix, rowId);
				getContext().getContentResolver().notifyChange(retUri, null);
				getContext().getContentResolver().notifyChange(ViewItemColumns.viewItemUri, null);

				return retUri;
			}
		}

		// Reached only when the matching branch's insert returned an id not above 0.
		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Only builds the helper; returning true reports the provider as ready.
	 */
	public boolean onCreate() {
		dbHelper = new SafeBoxDatabaseHelper(getContext());

		return true;
	}

	/**
	 * Builds one SELECT over the URI's table or view, limited by its projection map. For *_ID URIs
	 * the appended "_id=N" is combined by SQLiteQueryBuilder with the caller's selection using
	 * AND.
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb;
		Cursor cursor;
		String orderBy;

		qb = new SQLiteQueryBuilder();

		switch(uriMatcher.match(uri)) {
		case GROUP:
			qb.setTables("sb_group");
			qb.setProjectionMap(groupProjection);
			break;
		case GROUP_ID:
			qb.setTables("sb_group");
			qb.setProjectionMap(groupProjection);
			// For example .../group/3 restricts the query to _id=3.
			qb.appendWhere(GroupColumns._ID + "=" + uri.getPathSegments().get(1));
			break;
		case ITEM:
			qb.setTables("sb_item");
			qb.setProjectionMap(itemProjection);
			break;
		case ITEM_ID:
			qb.setTables("sb_item");
			qb.setProjectionMap(itemProjection);
			qb.appendWhere(ItemColumns._ID + "=" + uri.getPathSegments().get(1));
			break;
		case LOGIN:
			qb.setTables("sb_login");
			qb.setProjectionMap(loginProjection);
			break;
		case AVATAR:
			qb.setTables("sb_avatar");
			qb.setProjectionMap(avatarProjection);
			break;
		case AVATAR_ID:
			qb.setTables("sb_avatar");
			qb.setProjectionMap(avatarProjection);
			// ItemColumns._ID and AvatarColumns._ID are both BaseColumns._ID, "_id", so this
			// filters sb_avatar by its own id.
			qb.appendWhere(ItemColumns._ID + "=" + uri.getPathSegments().get(1));
			break;
		case VIEW_ITEM:
			qb.setTables("view_item");
			qb.setProjectionMap(viewItemProjection);
			break;
		case VIEW_ITEM_ID:
			qb.setTables("view_item");
			qb.setProjectionMap(viewItemProjection);
			// The number in view_item/# is compared with the view's _id (sb_item._id), an item id.
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If no sort order is specified use the default
		if (TextUtils.isEmpty(sortOrder)) {
			// Without a sort order, rows come back by _id ascending, both for every table and for
			// view_item.
			orderBy = ItemColumns._ID + " ASC";
		} else {
			orderBy = sortOrder;
		}

		// Get the database and run the query
		cursor = qb.query(
				dbHelper.getReadableDatabase(),
				projection,
				selection,
				selectionArgs,
				null,
				null,
				orderBy);

		// Tell the cursor what uri to watch, so it knows when its source data changes
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		// The cursor is registered for uri and its descendants, so the notifyChange calls in
		// insert, delete and update reach it.
		return cursor;
	}
	
	/**
	 * Chooses the table and builds "_id = N AND selection" the same way delete does, and returns
	 * the count from SQLiteDatabase.update. view_item URIs throw.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;

		switch(uriMatcher.match(uri)) {
		case GROUP:
			count = db.update(
					"sb_group", 
					values, 
					selection, 
					selectionArgs);
			break;
		case GROUP_ID:
			String groupId = uri.getPathSegments().get(1);
			String groupWhere = "_id = " + groupId;
			if (selection != null) {
				groupWhere += " AND " + selection;
			}			
			count = db.update(
					"sb_group",
					values, 
					groupWhere, 
					selectionArgs);
			break;
		case ITEM:
			count = db.update(
					"sb_item", 
					values, 
					selection, 
					selectionArgs);
			break;
		case ITEM_ID:
			String itemId = uri.getPathSegments().get(1);
			String itemWhere = "_id = " + itemId;
			if (selection != null) {
				itemWhere += " AND " + selection;
			}
			count = db.update(
					"sb_item", 
					values, 
					itemWhere, 
					selectionArgs);
			break;
		case LOGIN:
			count = db.update(
					"sb_login", 
					values, 
					selection, 
					selectionArgs);
			break;
		case AVATAR:
			count = db.update(
					"sb_avatar", 
					values, 
					selection, 
					selectionArgs);
			break;
		case AVATAR_ID:
			String avatarId = uri.getPathSegments().get(1);
			String avatarWhere = "_id = " + avatarId;
			if (selection != null) {
				avatarWhere += " AND " + selection;
			}
			count = db.update(
					"sb_avatar", 
					values, 
					avatarWhere, 
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// As in delete, both URIs are notified even when no row changed. Observers of view_item
		// therefore reload after any update, a login update included.
		getContext().getContentResolver().notifyChange(uri, null);
		getContext().getContentResolver().notifyChange(ViewItemColumns.viewItemUri, null);

		return count;
	}

}
