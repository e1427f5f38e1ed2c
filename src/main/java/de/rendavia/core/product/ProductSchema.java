/*
 * Defines the SQLite layout for product data: a one-column table holding content text and a
 * key/value metadata table. The constructor passes the name "product" and version 1 to
 * BaseSqliteSchema. onCreate creates both tables, getTableNames reports them, and onUpgrade has no
 * migration and throws for any old version.
 */
package de.rendavia.core.product;

import android.database.sqlite.SQLiteDatabase;

import de.rendavia.core.db.base.BaseSqliteSchema;

import javax.inject.Inject;

public class ProductSchema extends BaseSqliteSchema {
    /**
     * Meta key under which ProductUpdateTask stores the serial of the last downloaded config.
     */
    final static String META_CACHE_SERIAL = "cacheSerial";

    static final String TABLE_MODULE = "product_module";
    static final String COL_CONTENT = "content";

    static final String TABLE_META = "product_meta";
    static final String COL_KEY = "key";
    static final String COL_VALUE = "value";

    private final static String[] ALL_TABLES = {
            TABLE_MODULE, TABLE_META
    };

    private static final int SCHEMA_VERSION = 1;

    @Inject
    ProductSchema() {
        super("product", SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE " + TABLE_MODULE + " (" +
                        COL_CONTENT + " TEXT)");

        db.execSQL(
                "CREATE TABLE " + TABLE_META + " (" +
                        COL_KEY + " TEXT PRIMARY KEY," +
                        COL_VALUE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new IllegalArgumentException("oldVersion == " + oldVersion);
    }

    @Override
    public String[] getTableNames() {
        return ALL_TABLES;
    }
}
