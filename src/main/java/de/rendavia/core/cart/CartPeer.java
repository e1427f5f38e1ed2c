/*
 * Stores cart products and cart metadata in SQLite for CartManagerImpl, turning each product into
 * JSON with Gson. Products sit one per row in the cartproduct table, with a position column that
 * keeps the cart order. Single string values such as the payment id sit as key/value rows in the
 * cart table. A write replaces the whole product list at once, so the table holds the last
 * snapshot that was passed in.
 */
package de.rendavia.core.cart;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.rendavia.common.DatabaseUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.core.db.SqliteDatabaseManager;
import de.rendavia.core.db.base.BaseSQLitePeer;
import de.rendavia.core.model.cart.CartProduct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class CartPeer extends BaseSQLitePeer {

    private Gson mGson;

    @Inject
    CartPeer(SqliteDatabaseManager manager, Gson gson) {
        super(manager);
        mGson = gson;
    }

    List<CartProduct> getCartProducts() {
        Cursor cursor = null;
        try {
            final String[] cols = new String[] { CartSchema.COL_CONTENT, };
            // Sorting by position returns the products in the order setCartProducts wrote them.
            cursor = getDatabase().query(CartSchema.TABLE_CARTPRODUCT, cols, null, null, null, null, CartSchema.COL_POSITION);

            final List<CartProduct> uuids = new ArrayList<>();
            while (cursor.moveToNext()) {
                final String json = cursor.getString(0);
                try {
                    // A row whose JSON cannot be parsed is skipped, so one bad row does not fail
                    // the whole cart load.
                    final CartProduct uuid = mGson.fromJson(json, CartProduct.class);
                    uuids.add(uuid);
                } catch (JsonParseException e) {
                }
            }
            return uuids;
        } finally {
            DatabaseUtils.close(cursor);
        }
    }

    void setCartProducts(Collection<CartProduct> products) {
        final SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // Deletes and reinserts inside one transaction. If an insert throws, endTransaction
            // runs without setTransactionSuccessful, so the changes are rolled back and the
            // previous rows remain.
            db.delete(CartSchema.TABLE_CARTPRODUCT, null, null);
            final ContentValues values = new ContentValues();
            // Positions start at 0 and follow the collection's iteration order; for example, three
            // products get 0, 1 and 2.
            int position = 0;
            for (CartProduct product : products) {
                values.clear();
                values.put(CartSchema.COL_UUID, product.getUuid());
                values.put(CartSchema.COL_CONTENT, mGson.toJson(product));
                values.put(CartSchema.COL_POSITION, position);
                db.insert(CartSchema.TABLE_CARTPRODUCT, null, values);
                position++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    String getMetaString(String key, String defaultValue) {
        final Cursor cursor = getDatabase().query(CartSchema.TABLE_CART, new String[] { CartSchema.COL_VALUE, }, CartSchema.COL_KEY + " = ?", new String[] { key, },
                null, null, null);
        try {
            return SafeUtils.safe(cursor.moveToFirst() ? cursor.getString(0) : null, defaultValue);
        } finally {
            DatabaseUtils.close(cursor);
        }
    }

    void setMetaString(String key, String value) {
        final SQLiteDatabase db = getDatabase();
        // A null value deletes the row instead of storing null, so a later getMetaString finds no
        // row for the key.
        if (value == null) {
            db.delete(CartSchema.TABLE_CART, CartSchema.COL_KEY + " = ?", new String[] { key, });
        } else {
            final ContentValues cv = new ContentValues();
            cv.put(CartSchema.COL_KEY, key);
            cv.put(CartSchema.COL_VALUE, value);
            // CONFLICT_REPLACE on the key primary key makes this insert overwrite an existing
            // value.
            db.insertWithOnConflict(CartSchema.TABLE_CART, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

}
