/*
 * Exposes a single call that hands out a writable SQLite database connection.
 */
package de.rendavia.core.db;

import android.database.sqlite.SQLiteDatabase;

public interface SqliteDatabaseManager {

    SQLiteDatabase getWritableDatabase();
}
