/*
 * Stores the product config JSON and key/value metadata in SQLite through the database from
 * BaseSQLitePeer. storeConfig replaces the product_module rows inside a transaction, and
 * loadConfig reads one row back and parses it with Gson into a ProductModule. The product_meta
 * writers go through putMeta with replace-on-conflict, and getMetaString reads one value per key;
 * time values pass through TimeSource before being stored as longs.
 */
package de.rendavia.core.product;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.db.SqliteDatabaseManager;
import de.rendavia.core.db.base.BaseSQLitePeer;
import de.rendavia.core.model.product.ProductModule;

import javax.inject.Inject;

/**
 * Database abstraction for {@link ProductManagerImpl}.
 */
class ProductPeer extends BaseSQLitePeer {
	private final Gson mGson;
	private final TimeSource mTimeSource;

	@Inject
	@SuppressWarnings("unused")
	ProductPeer(SqliteDatabaseManager databaseManager, Gson gson, TimeSource timeSource) {
		super(databaseManager);
		mGson = gson;
		mTimeSource = timeSource;
	}

	void storeConfig(String json) {
		// Use a transaction, to make this atomic.
		SQLiteDatabase database = getDatabase();
		// Delete and insert share one transaction: if either step throws before
		// setTransactionSuccessful, endTransaction rolls both back and the earlier rows stay.
		database.beginTransaction();
		try {
			database.delete("product_module", null, null);

			ContentValues values = new ContentValues();
			values.put("content", json);
			database.insert("product_module", null, values);

			database.setTransactionSuccessful();
		}
		finally {
			database.endTransaction();
		}
	}

	ProductModule loadConfig() {
		SQLiteDatabase database = getDatabase();
		// Reads at most one row; an empty table gives null instead of a parsed config.
		try (Cursor cursor = database.query("product_module", new String[]{"content"}, null, null, null, null, null, "1")) {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return mGson.fromJson(cursor.getString(0), ProductModule.class);
		}
	}

	String getMetaString(String key) {
		try (Cursor cursor = queryMeta(key)) {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(0);
		}
	}

	void setMetaString(String key, String value) {
		ContentValues values = new ContentValues(2);
		values.put("key", key);
		values.put("value", value);
		putMeta(values);
	}

	void setMetaTime(String key, long timeInMillis) {
		// Stores the TimeSource's persisted form of the time, not the raw millis.
		setMetaLong(key, mTimeSource.toPersisted(timeInMillis));
	}

	void setMetaLong(String key, long value) {
		ContentValues values = new ContentValues(2);
		values.put("key", key);
		values.put("value", value);
		putMeta(values);
	}

	private Cursor queryMeta(String key) {
		SQLiteDatabase database = getDatabase();
		// Returns an open cursor limited to one row; the caller must close it, as getMetaString
		// does with try-with-resources.
		return database.query("product_meta", new String[] {"value"}, "key = ?", new String[]{key}, null, null, null, "1");
	}

	private void putMeta(ContentValues values) {
		SQLiteDatabase database = getDatabase();
		// CONFLICT_REPLACE removes a row that breaks a uniqueness constraint and inserts the new
		// one; -1 reports a failed insert and becomes an exception.
		long result = database.insertWithOnConflict("product_meta", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		if (result == -1) {
			throw new RuntimeException("insert failed");
		}
	}
}
