/*
 * Defines the single passenger table at schema version 1 and the column names PassengerPeer uses
 * to read and write it.
 */
package de.rendavia.core.passenger;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import de.rendavia.core.db.base.BaseSqliteSchema;

import javax.inject.Inject;

public class PassengerSchema extends BaseSqliteSchema {
	public static final String TABLE_PASSENGER = "passenger";
	private static final int SCHEMA_VERSION = 1;

	public static final String COL_ID = "id";
	public static final String COL_CONTENT = "content";
	public static final String COL_POSITION = "position";
	private static final String[] ALL_TABLES = {TABLE_PASSENGER};

	@Inject
	public PassengerSchema() {
		super(TABLE_PASSENGER, SCHEMA_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The literal column names must stay equal to COL_ID, COL_CONTENT and COL_POSITION, and
		// making id the primary key rejects duplicate uids.
		db.execSQL("CREATE TABLE passenger("
				+ "id TEXT PRIMARY KEY, "
				+ "content TEXT, "
				+ "position INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade request fails, naming both versions.
		throw new SQLiteException("cannot upgrade " + oldVersion + " to " + newVersion);
	}

	@Override
	public String[] getTableNames() {
		return ALL_TABLES;
	}
}
