/*
 * Opens the app's SQLite database of session events and creates its one session_event table the
 * first time the database is opened.
 */
package com.talrator.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of session events (session starts, daily rewards given).
 */
public class SessionEventDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "talrator_session_events.db";
	private static final int DATABASE_VERSION = 1;

	public SessionEventDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row stores when the event happened, its type, its session id and a sent flag, all
		// as text, under an auto-incremented _id.
		db.execSQL("CREATE TABLE session_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, date_time TEXT, is_sent TEXT, session_id TEXT, type TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
