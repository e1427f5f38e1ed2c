/*
 * Declares the single payment_data table at schema version 1; its one TEXT column holds the
 * serialized response that the peer writes.
 */
package de.rendavia.core.payment.data;

import android.database.sqlite.SQLiteDatabase;

import de.rendavia.core.db.base.BaseSqliteSchema;

import javax.inject.Inject;

public class PaymentDataSchema extends BaseSqliteSchema {
    private static final int SCHEMA_VERSION = 1;

    @Inject
    PaymentDataSchema() {
        super(TABLE_PAYMENT_DATA, SCHEMA_VERSION);
    }

    static final String TABLE_PAYMENT_DATA = "payment_data";
    static final String COL_CONTENT = "content";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PAYMENT_DATA + " (" +
                COL_CONTENT + " TEXT" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no upgrade path: any upgrade request fails with the old version in the message.
        throw new IllegalArgumentException("oldVersion == " + oldVersion);
    }

    private final static String[] ALL_TABLES = new String[] {
            TABLE_PAYMENT_DATA
    };

    @Override
    public String[] getTableNames() {
        // Lists the tables this schema owns, here only payment_data.
        return ALL_TABLES;
    }
}
