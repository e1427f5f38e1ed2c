package de.rendavia.core.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Used by the SqliteDatabaseManager to manage different schemas.
 */
public interface SqliteSchema {

    /**
     * A short String to identify this schema.
     *
     * @return the identifier String.
     */
    String getIdentifier();

    /**
     * A version number which will be updated when the database schema
     * changes. If {@link #onUpgrade(SQLiteDatabase, int, int)} does not provide
     * a matching atomic upgrade for each intermediate schema version,
     * a new version number must trigger a full rebuild of the schema.
     *
     * @return the current schema version.
     */
    int getSchemaVersion();

    /**
     * Creates the DB tables of this schema.
     *
     * @param db the DB connection.
     */
    void onCreate(SQLiteDatabase db);

    /**
     * Runs incremental changes on the database schema. Incremental changes must
     * be atomic, that is one match a single schema version upgrade step.
     *
     * @param db         the DB connection.
     * @param oldVersion the schema version of this database.
     * @param newVersion the schema version which will be set on this database.
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Updates a downgraded schema. If an appropriate downgrade can not be performed properly,
     * a {@link android.database.sqlite.SQLiteException} should be thrown by implementations.
     * More details can be read from the
     * {@link android.database.sqlite.SQLiteOpenHelper#onDowngrade(SQLiteDatabase, int, int)} method.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Gets an array of all table names that are managed by this schema.
     *
     * @return an array of all table names that are managed by this schema
     */
    String[] getTableNames();
}
