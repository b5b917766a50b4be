/*
 * Holds one text value per text key in a single SQLite database shared by the whole process.
 * getInstance creates it lazily on the application context, so the caller's activity is not held.
 * The table is created on first open.
 */
package com.teldania.app.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Key/value store behind the pages' LocalStorage JavaScript interface: table
 * local_storage_table(_id, value), the value being column 1.
 */
public class LocalStorage extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "local_storage.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_NAME = "local_storage_table";

	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ " (_id TEXT PRIMARY KEY, value TEXT);";

	private static LocalStorage instance;

	public static synchronized LocalStorage getInstance(Context context) {
		if (instance == null) {
			// Synchronized creation keeps two threads from opening two helpers on the same file.
			instance = new LocalStorage(context.getApplicationContext());
		}
		return instance;
	}

	private LocalStorage(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change discards every stored value, because the table is dropped before being
		// rebuilt.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
