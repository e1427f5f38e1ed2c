/*
 * Stores cached order lists in SQLite in two partitions, chosen by the onlyWithActiveTickets flag,
 * and stores ticket payloads keyed by order item id. Saving writes the partition's cache serial to
 * the meta table, then replaces or extends that partition's order and item rows. Each order is
 * stored as JSON from withoutItems(), and each item gets its own JSON row that points back to the
 * order's rowid. Loading reads the serial and rebuilds each order from its row and the item rows
 * that carry its rowid. The ticket rows are shared by both partitions.
 */
package de.rendavia.core.order;

import static de.rendavia.core.order.OrderSchema.COL_CONTENT;
import static de.rendavia.core.order.OrderSchema.COL_FLAGS;
import static de.rendavia.core.order.OrderSchema.COL_KEY;
import static de.rendavia.core.order.OrderSchema.COL_ONLY_WITH_ACTIVE_TICKETS;
import static de.rendavia.core.order.OrderSchema.COL_ORDER_ID;
import static de.rendavia.core.order.OrderSchema.COL_ORDER_ITEM_ID;
import static de.rendavia.core.order.OrderSchema.COL_ORDER_ROWID;
import static de.rendavia.core.order.OrderSchema.COL_ORIGIN;
import static de.rendavia.core.order.OrderSchema.COL_VALIDITY_DATE_END;
import static de.rendavia.core.order.OrderSchema.COL_VALIDITY_DATE_START;
import static de.rendavia.core.order.OrderSchema.TABLE_ORDER;
import static de.rendavia.core.order.OrderSchema.TABLE_ORDER_ITEM;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.db.SqliteDatabaseManager;
import de.rendavia.core.db.base.BaseSQLitePeer;
import de.rendavia.core.model.order.Order;
import de.rendavia.core.model.order.OrderItem;
import de.rendavia.core.model.order.OrdersResponse;
import de.rendavia.core.model.order.TicketContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/** {@link BaseSQLitePeer} for storing an {@link OrdersResponse} to a local SQLite database. */
public class OrderPeer extends BaseSQLitePeer {
    private final Gson mGson;

    private static final String META_SERIAL = "serial";

    @Inject
    OrderPeer(SqliteDatabaseManager databaseManager, Gson gson) {
        super(databaseManager);
        mGson = gson;
    }

    /**
     * Writes the serial and the orders in one transaction. storeOrders opens a nested one, and on
     * Android a nested transaction that ends without success rolls back the outer one too. So the
     * serial is committed only together with the replaced orders.
     */
    void saveOrdersResponse(OrdersResponse in, boolean onlyWithActiveTickets) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            storeCacheSerial(in.getCacheSerial(), onlyWithActiveTickets);
            storeOrders(SafeUtils.safe(in.getOrders()), false, onlyWithActiveTickets);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upserts one meta row per partition. The primary key is (key, only_with_active_tickets), so
     * CONFLICT_REPLACE replaces the earlier serial of the same partition and leaves the other
     * partition's serial alone.
     */
    private void storeCacheSerial(final String cacheSerial, boolean onlyWithActiveTickets) {
        SQLiteDatabase db = getDatabase();
        final ContentValues cvs = new ContentValues();
        cvs.put(OrderSchema.COL_KEY, META_SERIAL);
        // A boolean in ContentValues is stored as 1 or 0, which is what the "= 1" and "= 0"
        // filters in this class compare against.
        cvs.put(COL_ONLY_WITH_ACTIVE_TICKETS, onlyWithActiveTickets);
        cvs.put(OrderSchema.COL_VALUE, cacheSerial);
        db.insertWithOnConflict(OrderSchema.TABLE_META, null, cvs, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Appends to the partition without deleting rows and without touching the cache serial, inside
     * storeOrders' own transaction.
     */
    void saveAdditionalOrders(List<Order> additionalOrders, boolean onlyWithActiveTickets) {
        storeOrders(additionalOrders, true, onlyWithActiveTickets);
    }

    /**
     * With append false, the partition's orders and items are deleted first, so the given list
     * becomes its whole content; with append true, rows are only added. The other partition is
     * never touched.
     */
    private void storeOrders(List<Order> orders, boolean append, boolean onlyWithActiveTickets) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            if (!append) {
                final String where = COL_ONLY_WITH_ACTIVE_TICKETS + " = " + (onlyWithActiveTickets ? "1" : "0");
                db.delete(TABLE_ORDER, where, null);
                db.delete(TABLE_ORDER_ITEM, where, null);
            }

            // One ContentValues is reused for every row, so each row starts with clear() to drop
            // columns left from the previous row.
            ContentValues cvs = new ContentValues();
            for (Order order : orders) {
                cvs.clear();
                cvs.put(COL_ORDER_ID, order.getId());
                cvs.put(COL_ORIGIN, order.getOrigin());
                cvs.put(COL_ONLY_WITH_ACTIVE_TICKETS, onlyWithActiveTickets);
                String orderJson = mGson.toJson(order.withoutItems());
                cvs.put(COL_CONTENT, orderJson);

                final boolean isOrderCompleted = order.isCompleted();

                // Inserted before its items because they need this returned rowid in order_rowid,
                // which loadOrders and getEligibleOrderTicketKeys join on.
                long rowId = db.insert(TABLE_ORDER, null, cvs);
                for (OrderItem orderItem : SafeUtils.safe(order.getOrderItems())) {
                    cvs.clear();
                    cvs.put(COL_ORDER_ITEM_ID, orderItem.getId());
                    cvs.put(COL_ORDER_ID, order.getId());
                    cvs.put(COL_ONLY_WITH_ACTIVE_TICKETS, onlyWithActiveTickets);
                    cvs.put(COL_ORDER_ROWID, rowId);
                    // Dates are stored as epoch milliseconds. A missing date leaves the column
                    // NULL, and getEligibleOrderTicketKeys treats a NULL end as never expiring.
                    Date dateTimeStarting = orderItem.getValidityStartDateTime();
                    Date dateTimeEnding = orderItem.getValidityStopDateTime();
                    if (dateTimeStarting != null) {
                        cvs.put(COL_VALIDITY_DATE_START, dateTimeStarting.getTime());
                    }
                    if (dateTimeEnding != null) {
                        cvs.put(COL_VALIDITY_DATE_END, dateTimeEnding.getTime());
                    }

                    cvs.put(COL_CONTENT, mGson.toJson(orderItem));

                    // Each of the three conditions sets the same FLAG_DISABLED bit, which
                    // getEligibleOrderTicketKeys filters out. For example, an item of an
                    // uncompleted order gets flags 1 even when its ticket is valid for the device.
                    int flags = 0;
                    if (orderItem.isTicketInvalidForDevice()) {
                        flags |= OrderSchema.FLAG_DISABLED;
                    }
                    if ("TOKEN_PACKAGE".equals(orderItem.getOrderItemType()) || !isOrderCompleted) {
                        // token packages and uncompleted orders are excluded
                        flags |= OrderSchema.FLAG_DISABLED;
                    }
                    cvs.put(COL_FLAGS, flags);

                    db.insert(TABLE_ORDER_ITEM, null, cvs);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * If any stored JSON fails to parse, a new OrdersResponse with neither serial nor orders set
     * is returned instead of the partly filled one.
     */
    OrdersResponse loadOrdersResponse(boolean onlyWithActiveTickets) {
        OrdersResponse orders = new OrdersResponse();
        try {
            orders.setCacheSerial(loadCacheSerial(onlyWithActiveTickets));
            orders.setOrders(loadOrders(onlyWithActiveTickets));

            return orders;
        } catch (JsonParseException e) {
            return new OrdersResponse();
        }
    }

    /**
     * Returns null when the partition has no serial saved, or after deleteOrders cleared it.
     */
    private String loadCacheSerial(boolean onlyWithActiveTickets) {
        SQLiteDatabase db = getDatabase();
        String where = COL_KEY + " = ? AND " + COL_ONLY_WITH_ACTIVE_TICKETS + " = " + (onlyWithActiveTickets ? "1" : "0");
        String[] whereArgs = {META_SERIAL};
        try (Cursor c = db.query(OrderSchema.TABLE_META, new String[]{OrderSchema.COL_VALUE}, where, whereArgs, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getString(0);
            }
        }
        return null;
    }

    /**
     * Runs one item query per order, filtered by that order's rowid and served by the
     * order_item_order_rowid index. Items therefore reach only the order row they were saved with,
     * even when the same order id exists in both partitions. No ORDER BY is given.
     */
    private List<Order> loadOrders(boolean onlyWithActiveTickets) {
        SQLiteDatabase db = getDatabase();

        String where = COL_ONLY_WITH_ACTIVE_TICKETS + " = " + (onlyWithActiveTickets ? "1" : "0");

        try (Cursor orders = db.query(TABLE_ORDER, new String[]{COL_CONTENT, "rowid"}, where, null, null, null, null)) {
            List<Order> l = new ArrayList<>();
            while (orders.moveToNext()) {
                Order.OrderBuilder b = mGson.fromJson(orders.getString(0), Order.class).toBuilderWithoutItems();
                long orderRowId = orders.getLong(1);
                try (Cursor orderItems = db.query(TABLE_ORDER_ITEM, new String[]{COL_CONTENT}, COL_ORDER_ROWID + " = " + orderRowId, null, null, null, null)) {
                    while (orderItems.moveToNext()) {
                        String orderItemJson = orderItems.getString(0);
                        b.orderItem(mGson.fromJson(orderItemJson, OrderItem.class));
                    }
                }
                l.add(b.build());
            }
            return l;
        }
    }

    /**
     * Clears one partition's orders, items and serial. The ticket table has no partition column,
     * so it can only be cleared as a whole, and that happens only for the active-tickets
     * partition.
     */
    void deleteOrders(boolean onlyWithActiveTickets) {
        final SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            final String where = COL_ONLY_WITH_ACTIVE_TICKETS + " = " + (onlyWithActiveTickets ? "1" : "0");
            db.delete(TABLE_ORDER, where, null);
            db.delete(TABLE_ORDER_ITEM, where, null);
            db.delete(OrderSchema.TABLE_META, where, null);

            if (onlyWithActiveTickets) {
                // all stored tickets are cleared as well
                db.delete(OrderSchema.TABLE_TICKET, null, null);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes each ticket whose order_item_id appears in no item row of either partition. For
     * example, a ticket for item 42 stays as long as item 42 is stored in at least one partition.
     */
    void deleteOrphanedTickets() {
        final SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            final String whereClause = OrderSchema.COL_ORDER_ITEM_ID + " NOT IN (SELECT " + OrderSchema.COL_ORDER_ITEM_ID + " FROM " + OrderSchema.TABLE_ORDER_ITEM + ")";
            db.delete(OrderSchema.TABLE_TICKET, whereClause, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns list of (order-item-id, origin) pairs for enabled, not expired order items that have
     * currently no stored ticket (or, if negated) for order items that have already a stored ticket,
     * ordered by validity start.
     *
     * @param nowMillis order items whose validity ended before this time are skipped
     * @param tickets If false, will return ticket-less order item keys, if true, vice versa.
     * @return the above described list
     */
    List<OrderTicketKey> getEligibleOrderTicketKeys(long nowMillis, boolean tickets) {
        // No partition filter is applied. Each item joins only its own order row by rowid, but an
        // item whose order is stored in both partitions is returned once per partition.
        final SQLiteDatabase db = getDatabase();

        // Example: with nowMillis 2000, an end of 1000 or 2000 drops the item because the
        // comparison is strict, while an end of 3000 or NULL keeps it.
        final String timeCondition = "(" + OrderSchema.COL_VALIDITY_DATE_END + " IS NULL " + " OR " +
                OrderSchema.COL_VALIDITY_DATE_END + " > " + nowMillis + ")";
        // Masks the flag bit: flags 1 gives 1 & 1 = 1, so the item is dropped, while flags 0
        // passes.
        final String enabledCondition = "(" + OrderSchema.COL_FLAGS + " & " + OrderSchema.FLAG_DISABLED + ") = 0";
        final String orderTicketSelect = "SELECT " + OrderSchema.COL_ORDER_ITEM_ID + " FROM " + OrderSchema.TABLE_TICKET;
        final String condition = timeCondition + " AND " + enabledCondition + " AND " +
                COL_ORDER_ITEM_ID + " " + (!tickets ? "NOT " : "") + "IN (" + orderTicketSelect + ")";

        // Item id, flags and validity columns exist only in order_item and origin only in the
        // order table, so the unqualified names are unambiguous. An ascending SQLite sort puts
        // NULL start dates first.
        final String query = "SELECT " +
                OrderSchema.COL_ORDER_ITEM_ID + ", " +
                OrderSchema.COL_ORIGIN +
                " FROM " + OrderSchema.TABLE_ORDER +
                " JOIN " + OrderSchema.TABLE_ORDER_ITEM + " ON " + OrderSchema.TABLE_ORDER_ITEM + "." + OrderSchema.COL_ORDER_ROWID + " = " +
                OrderSchema.TABLE_ORDER + ".rowid" +
                " WHERE " + condition +
                " ORDER BY " + OrderSchema.COL_VALIDITY_DATE_START;

        try (Cursor cursor = db.rawQuery(query, null)) {
            List<OrderTicketKey> keys = new ArrayList<>();
            while (cursor.moveToNext()) {
                keys.add(new OrderTicketKey(cursor.getLong(0), cursor.getString(1)));
            }
            return keys;
        }
    }

    /**
     * order_item_id is UNIQUE in the ticket table, so at most one row matches, and null means no
     * ticket is stored.
     */
    public TicketContainer getTicketByOrderItemId(long orderItemId) {
        SQLiteDatabase db = getDatabase();
        String where = OrderSchema.COL_ORDER_ITEM_ID + " = " + orderItemId;

        try (Cursor c = db.query(OrderSchema.TABLE_TICKET, new String[]{OrderSchema.COL_TICKET_TYPE, OrderSchema.COL_CONTENT}, where, null, null, null, null)) {
            if (c.moveToFirst()) {
                return new TicketContainer(c.getString(0), c.getString(1));
            }
        }
        return null;
    }

    /**
     * Uses a plain insert. Because order_item_id is UNIQUE, a second save for the same id leaves
     * the stored ticket in place, and SQLiteDatabase.insert reports this by returning -1 instead
     * of throwing.
     */
    void saveTicket(long orderItemId, TicketContainer ticket) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();

        try {
            ContentValues cvs = new ContentValues();
            cvs.put(OrderSchema.COL_ORDER_ITEM_ID, orderItemId);
            cvs.put(OrderSchema.COL_TICKET_TYPE, ticket.getType());
            cvs.put(OrderSchema.COL_CONTENT, ticket.getData());
            db.insert(OrderSchema.TABLE_TICKET, null, cvs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
