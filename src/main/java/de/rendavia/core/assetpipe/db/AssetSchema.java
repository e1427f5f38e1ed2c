package de.rendavia.core.assetpipe.db;

import android.database.sqlite.SQLiteDatabase;

import de.rendavia.core.db.base.BaseSqliteSchema;

import javax.inject.Inject;

/**
 * Schema for the "asset" database at version 1, with the manifest and meta tables.
 */
public class AssetSchema extends BaseSqliteSchema {

    private static final int SCHEMA_VERSION = 1;

    // Asset manifest is persistent across application restarts. It contains the identifiers
    // and hashes of all assets available for download.
    static final String TABLE_MANIFEST = "asset_manifest";
    static final String COL_FILENAME = "filename";  // sanitized filename
    static final String COL_HASH = "hash";

    // Key/value store for meta information associated with the local asset manifest.
    // To invalidate the manifest remove the "hash" entry.
    static final String TABLE_META = "asset_meta";
    static final String COL_KEY = "key";
    static final String COL_VALUE = "value";


    private static final String[] ALL_TABLES = {
        TABLE_MANIFEST,
        TABLE_META
    };

    @Inject
    AssetSchema() {
        super("asset", SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Filename is the primary key, so each stored identifier appears once.
        db.execSQL("CREATE TABLE "+TABLE_MANIFEST+" (" +
                COL_FILENAME+" TEXT PRIMARY KEY," +
                COL_HASH+" TEXT)");
        // TEXT affinity stores the update time as text; Cursor.getLong in AssetPeer converts it
        // back.
        db.execSQL("CREATE TABLE "+TABLE_META+" (" +
                COL_KEY+" TEXT PRIMARY KEY," +
                COL_VALUE+" TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists, so any upgrade request throws instead of migrating.
        throw new IllegalArgumentException("oldVersion == " + oldVersion);
    }

    @Override
    public String[] getTableNames() {
        return ALL_TABLES;
    }
}
