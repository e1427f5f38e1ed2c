/*
 * Defines the two SQLite tables behind CartPeer: cartproduct holds one JSON product per uuid with
 * its position, and cart holds string values by key.
 */
package de.rendavia.core.cart;

import android.database.sqlite.SQLiteDatabase;

import de.rendavia.core.db.base.BaseSqliteSchema;

import javax.inject.Inject;

public class CartSchema extends BaseSqliteSchema {

    static final String TABLE_CARTPRODUCT = "cartproduct";

    static final String TABLE_CART = "cart";

    static final String COL_UUID = "uuid";

    static final String COL_CONTENT = "content";

    static final String COL_POSITION = "position";

    static final String COL_KEY = "key";

    static final String COL_VALUE = "value";

    public static final String KEY_PAYMENT = "payment";

    /**
     * Raising this number needs a matching case in onUpgrade, which throws for any old version it
     * does not handle.
     */
    private static final int SCHEMA_VERSION = 2;

    private static final String[] ALL_TABLES = { TABLE_CART, TABLE_CARTPRODUCT, };

    @Inject
    CartSchema() {
        super(TABLE_CART, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CARTPRODUCT + " (" + COL_UUID + " TEXT PRIMARY KEY, " + COL_CONTENT + " TEXT, " + COL_POSITION + " INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_CART + " (" + COL_KEY + " TEXT PRIMARY KEY, " + COL_VALUE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
        case 1:
            // Upgrading from version 1 drops and recreates cartproduct, so saved cart products are
            // lost. The cart key/value table, including the payment id, is kept.
            db.execSQL("DROP TABLE " + TABLE_CARTPRODUCT);
            db.execSQL("CREATE TABLE " + TABLE_CARTPRODUCT + " (" + COL_UUID + " TEXT PRIMARY KEY, " + COL_CONTENT + " TEXT, " + COL_POSITION + " INTEGER)");
            break;
        default:
            throw new IllegalArgumentException("oldVersion == " + oldVersion);
        }
    }

    @Override
    public String[] getTableNames() {
        return ALL_TABLES;
    }

}
