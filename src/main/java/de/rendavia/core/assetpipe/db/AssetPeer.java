/*
 * Persists the asset manifest in SQLite. A meta table holds the manifest hash and update time as
 * key/value rows, and a manifest table holds one row per asset with its identifier and hash.
 * replaceManifest writes both tables in one transaction, and loadManifest rebuilds an
 * AssetManifest from them, returning null when no hash row exists. Times pass through the injected
 * TimeSource on the way in and on the way out.
 */
package de.rendavia.core.assetpipe.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.db.SqliteDatabaseManager;
import de.rendavia.core.db.base.BaseSQLitePeer;
import de.rendavia.core.model.assetpipe.AssetInfo;
import de.rendavia.core.model.assetpipe.AssetManifest;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class AssetPeer extends BaseSQLitePeer {

    private static final String TAG = "AssetPeer";
    private static final boolean VDBG = false;

    private static final String META_HASH = "hash";
    private static final String META_UPDATETIME = "time";

    private final TimeSource mTimeSource;

    @Inject
    AssetPeer(SqliteDatabaseManager dbManager, TimeSource timeSource) {
        super(dbManager);
        mTimeSource = timeSource;
    }

    /**
     * Meta rows and asset rows are written in one outer transaction, and storeManifestEntries
     * opens a nested one inside it. Android SQLite rolls back the whole outer transaction when any
     * nested one ends without success, so a failure anywhere keeps the previous manifest. A null
     * manifest hash deletes the hash row, and the stored manifest then reads back as invalid.
     */
    public void replaceManifest(AssetManifest manifest) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            setMetaString(META_HASH, manifest.getHash());
            setMetaLong(META_UPDATETIME, mTimeSource.toPersisted(manifest.getUpdateTime()));
            storeManifestEntries(manifest.getAssets());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the table rather than merging into it: every existing row is deleted first, then
     * one row is inserted per map value. An empty map leaves the table empty.
     */
    private void storeManifestEntries(Map<String, AssetInfo> assets) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.delete(AssetSchema.TABLE_MANIFEST, null, null);
            // One ContentValues is reused, and each iteration overwrites both keys, so no value
            // carries over from the previous asset.
            ContentValues values = new ContentValues();
            for (AssetInfo asset : assets.values()) {
                values.put(AssetSchema.COL_FILENAME, asset.getIdentifier());
                values.put(AssetSchema.COL_HASH, asset.getHash());
                db.insert(AssetSchema.TABLE_MANIFEST, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public AssetManifest loadManifest() {
        String hash = getMetaString(META_HASH);
        if (hash == null) {
            // Manifest is flagged invalid
            return null;
        }

        // A missing time row falls back to 0, which still goes through fromPersisted.
        long updateTime = getMetaLong(META_UPDATETIME, 0);
        long time = mTimeSource.fromPersisted(updateTime);

        Map<String, AssetInfo> assets = readManifestEntries();
        AssetManifest manifest = new AssetManifest(hash, assets);
        manifest.setUpdateTime(time);
        return manifest;
    }

    /**
     * Keys the map by the stored identifier and recomputes each filename with sanitizeFilename
     * instead of reading it from the table. An empty table gives an empty map, not null.
     */
    private Map<String, AssetInfo> readManifestEntries() {
        Cursor cursor = null;
        try {
            String[] columns = { AssetSchema.COL_FILENAME, AssetSchema.COL_HASH };
            cursor = getDatabase().query(
                    AssetSchema.TABLE_MANIFEST, columns,
                    null, null, null, null, null, null);
            Map<String, AssetInfo> assets = new HashMap<>();
            while (cursor.moveToNext()) {
                // Indexes 0 and 1 follow the order of the columns array.
                String identifier = cursor.getString(0);
                String hash = cursor.getString(1);
                String filename = AssetInfo.sanitizeFilename(identifier);
                assets.put(identifier, new AssetInfo(identifier, hash, filename));
            }
            return assets;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * CONFLICT_REPLACE on the primary-key column replaces any existing row, so each key holds at
     * most one value.
     */
    private void setMetaLong(String key, long value) {
        ContentValues values = new ContentValues();
        values.put(AssetSchema.COL_KEY, key);
        values.put(AssetSchema.COL_VALUE, value);
        getDatabase().insertWithOnConflict(AssetSchema.TABLE_META, null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void setMetaString(String key, String value) {
        if (value != null) {
            ContentValues values = new ContentValues();
            values.put(AssetSchema.COL_KEY, key);
            values.put(AssetSchema.COL_VALUE, value);
            getDatabase().insertWithOnConflict(AssetSchema.TABLE_META, null,
                    values, SQLiteDatabase.CONFLICT_REPLACE);
        } else
            removeMeta(key);
    }

    private void removeMeta(String key) {
        getDatabase().delete(AssetSchema.TABLE_META,
                AssetSchema.COL_KEY + " = ?", new String[] { key });
    }

    private long getMetaLong(String key, long defValue) {
        Cursor cursor = null;
        try {
            cursor = queryMeta(key);
            if (!cursor.moveToFirst()) {
                return defValue;
            }
            return cursor.getLong(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @SuppressWarnings("SameParameterValue")
    private String getMetaString(String key) {
        Cursor cursor = null;
        try {
            cursor = queryMeta(key);
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Because key is the primary key, this matches at most one row, and its single column is read
     * at index 0.
     */
    private Cursor queryMeta(String key) {
        return getDatabase().query(AssetSchema.TABLE_META,
                new String[] { AssetSchema.COL_VALUE },
                AssetSchema.COL_KEY + " = ?", new String[] { key },
                null, null, null, null);
    }
}
