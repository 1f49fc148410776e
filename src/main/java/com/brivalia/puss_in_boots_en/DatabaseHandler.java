/*
 * Keeps a one-column SQLite table of bought item ids: addPurchasedItem writes an id and
 * isItemPurchased reports whether a row for that exact id exists.
 */
package com.brivalia.puss_in_boots_en;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Records the ids of the items bought in the store, so the full version stays unlocked.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "purchases";
	private static final String TABLE_PURCHASED = "purchased_items";
	private static final String KEY_ITEM_ID = "item_id";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id is the primary key, so the table holds at most one row per item.
		db.execSQL("CREATE TABLE " + TABLE_PURCHASED + " (" + KEY_ITEM_ID
				+ " TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops every recorded purchase before the table is rebuilt.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PURCHASED);
		onCreate(db);
	}

	public void addPurchasedItem(String itemId) {
		ContentValues values = new ContentValues();
		values.put(KEY_ITEM_ID, itemId);
		// With the primary key, CONFLICT_IGNORE makes a repeated id a no-op: adding the same item
		// twice still leaves one row.
		getWritableDatabase().insertWithOnConflict(TABLE_PURCHASED, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	public boolean isItemPurchased(String itemId) {
		Cursor cursor = getReadableDatabase().query(TABLE_PURCHASED, null,
				KEY_ITEM_ID + " = ?", new String[] { itemId }, null, null, null);
		try {
			// Any matching row means bought; an unknown id gives an empty cursor and false.
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}
}
