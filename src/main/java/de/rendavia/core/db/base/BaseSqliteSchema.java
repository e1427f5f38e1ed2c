/*
 * Holds the identifier and version that the manager compares against stored rows, and by default
 * refuses every downgrade by throwing SQLiteException. The manager's surrounding transaction turns
 * that exception into a full rollback. Subclasses still supply create, upgrade and table names.
 */
package de.rendavia.core.db.base;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import de.rendavia.core.db.SqliteSchema;

public abstract class BaseSqliteSchema implements SqliteSchema {

    private final String mIdentifier;
    private final int mSchemaVersion;

    public BaseSqliteSchema(String identifier, int version) {
        mIdentifier = identifier;
        mSchemaVersion = version;
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public int getSchemaVersion() {
        return mSchemaVersion;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade schema '" + mIdentifier + "' from version " + oldVersion + " to " + newVersion);
    }
}
