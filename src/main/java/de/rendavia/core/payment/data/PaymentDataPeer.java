/*
 * Persists the whole payment data response as one JSON text row in SQLite, using the injected Gson
 * to write and read it. The manager writes the row after each successful fetch or applied local
 * edit. It reads the row once at start-up and deletes it on a user change.
 */
package de.rendavia.core.payment.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.rendavia.core.db.SqliteDatabaseManager;
import de.rendavia.core.db.base.BaseSQLitePeer;
import de.rendavia.core.model.payment.base.PaymentDatasResponse;

import javax.inject.Inject;

public class PaymentDataPeer extends BaseSQLitePeer {
    private final Gson mGson;

    @Inject
    PaymentDataPeer(SqliteDatabaseManager databaseManager, Gson gson) {
        super(databaseManager);
        mGson = gson;
    }

    void storePaymentData(PaymentDatasResponse data) {
        SQLiteDatabase db = getDatabase();
        // Delete and insert share one transaction, so a thrown exception leaves the previous
        // content in place.
        db.beginTransaction();
        try {
            db.delete(PaymentDataSchema.TABLE_PAYMENT_DATA, null, null);

            ContentValues values = new ContentValues();
            values.put(PaymentDataSchema.COL_CONTENT, mGson.toJson(data));
            db.insert(PaymentDataSchema.TABLE_PAYMENT_DATA, null, values);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    PaymentDatasResponse loadPaymentData() {
        SQLiteDatabase db = getDatabase();
        // Limit 1 reads a single row, and try-with-resources closes the cursor on every path.
        try (Cursor cur = db.query(
                PaymentDataSchema.TABLE_PAYMENT_DATA,
                new String[] {PaymentDataSchema.COL_CONTENT},
                null,
                null,
                null,
                null,
                null,
                "1"
        )) {
            if (cur.moveToFirst()) {
                String data = cur.getString(0);
                return mGson.fromJson(data, PaymentDatasResponse.class);
            } else {
                // Null means nothing is cached, and JSON that Gson cannot parse is treated the
                // same way.
                return null;
            }
        } catch (JsonParseException ignored) {
            return null;
        }
    }

    void deletePaymentData() {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // A null where-clause deletes all rows.
            db.delete(PaymentDataSchema.TABLE_PAYMENT_DATA, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
