/*
 * Creates the local SQLite schema: avatar, login key/value, group and item tables, plus a view
 * that joins each item to its avatar text and group name. The schema is version 1, and onUpgrade
 * has an empty body, so a higher version number passed here would leave existing tables as they
 * are.
 */
package com.tc.safebox;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SafeBoxDatabaseHelper extends SQLiteOpenHelper {
  SafeBoxDatabaseHelper(Context context) {
    super(context, "safebox.db", null, 1);
  }
  
  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL(
      "CREATE TABLE sb_avatar (_id INTEGER PRIMARY KEY,avatar TEXT);"
    );

    db.execSQL(
      "CREATE TABLE sb_login (_id INTEGER PRIMARY KEY,key TEXT,value TEXT);"
    );

    db.execSQL(
      "CREATE TABLE sb_group (_id INTEGER PRIMARY KEY,group_name TEXT,sort_id INTEGER);"
    );
    
    db.execSQL(
      "CREATE TABLE sb_item (_id INTEGER PRIMARY KEY,title TEXT,account TEXT,password TEXT,note TEXT,"
      + "avatar_id INTEGER,group_id INTEGER,tbd_1 TEXT,tbd_2 TEXT);"
    );
    
    // LEFT JOIN keeps items whose avatar_id or group_id matches no row; for those items, avatar
    // and group_name come out null in the view.
    db.execSQL(
      "CREATE VIEW view_item AS "
      + "SELECT sb_item._id AS _id, sb_item.title AS title, sb_item.account AS account, "
      + "sb_item.password AS password, sb_item.note AS note, sb_item.avatar_id AS avatar_id, avatar, "
      + "sb_item.group_id AS group_id, sb_item.tbd_1 AS tbd_1, sb_item.tbd_2 AS tbd_2, group_name "
      + "FROM sb_item"
      + " LEFT JOIN sb_avatar AS name_avatar ON(avatar_id=name_avatar._id)"
      + " LEFT JOIN sb_group AS name_group ON(group_id=name_group._id)"
    );
    
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
