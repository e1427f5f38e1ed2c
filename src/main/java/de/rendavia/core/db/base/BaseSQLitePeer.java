/*
 * Base for data-access classes that ask the manager for a writable database each time getDatabase
 * is called, rather than keeping one.
 */
package de.rendavia.core.db.base;

import android.database.sqlite.SQLiteDatabase;

import de.rendavia.core.db.SqliteDatabaseManager;

public abstract class BaseSQLitePeer {

    private final SqliteDatabaseManager mManager;

    public BaseSQLitePeer(SqliteDatabaseManager manager) {
        mManager = manager;
    }

    protected SQLiteDatabase getDatabase() {
        return mManager.getWritableDatabase();
    }
}
