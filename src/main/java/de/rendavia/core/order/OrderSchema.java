/*
 * Defines the SQLite layout for cached orders, order items, per-partition meta values and tickets,
 * and migrates older databases to it. onCreate builds the current layout directly. onUpgrade
 * starts at the stored version and falls through every later step, so both paths end with the same
 * tables and indices. The base class receives the name "orders" and SCHEMA_VERSION.
 */
package de.rendavia.core.order;

import android.database.sqlite.SQLiteDatabase;

import de.rendavia.core.db.base.BaseSqliteSchema;

import javax.inject.Inject;

/** Schema for storing a {@link de.rendavia.core.model.order.OrdersResponse} to a SQLite database. */
public class OrderSchema extends BaseSqliteSchema {
    /**
     * Raising this needs a new onUpgrade case for the previous value, since any oldVersion without
     * a case throws.
     */
    private static final int SCHEMA_VERSION = 7;

    static final String TABLE_META = "order_meta";
    /**
     * Quoted because ORDER is an SQL keyword, so every statement that names this table must keep
     * the quotes.
     */
    static final String TABLE_ORDER = "\"order\"";
    static final String TABLE_ORDER_ITEM = "order_item";
    static final String TABLE_TICKET = "order_ticket";

    /**
     * Quoted because KEY is an SQLite keyword.
     */
    static final String COL_KEY = "\"key\"";
    static final String COL_VALUE = "value";
    static final String COL_ORDER_ID = "order_id";
    static final String COL_ORIGIN = "origin";
    static final String COL_ORDER_ITEM_ID = "order_item_id";
    static final String COL_VALIDITY_DATE_START = "validity_date_start";
    static final String COL_VALIDITY_DATE_END = "validity_date_end";
    static final String COL_TICKET_TYPE = "ticket_type";
    static final String COL_TICKET_ID_OLD = "ticket_id";
    /**
     * Partition column: 1 for rows saved with onlyWithActiveTickets true, 0 otherwise. The ticket
     * table has no such column.
     */
    static final String COL_ONLY_WITH_ACTIVE_TICKETS = "only_with_active_tickets";
    static final String COL_ORDER_ROWID = "order_rowid";
    static final String COL_CONTENT = "content";
    static final String COL_FLAGS = "flags";

    /** The item should not be used. */
    static final int FLAG_DISABLED = 0x01;

    @Inject
    OrderSchema() {
        super("orders", SCHEMA_VERSION);
    }

    /**
     * getTableNames returns these three; order_ticket is not among them.
     */
    private static final String[] ALL_TABLES = {TABLE_ORDER, TABLE_ORDER_ITEM, TABLE_META};

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An order id may appear once per partition, because the UNIQUE constraint spans the id
        // and the partition column.
        db.execSQL("CREATE TABLE " + TABLE_ORDER + " (" +
                COL_ORDER_ID + " INTEGER, " +
                COL_ORIGIN + " TEXT, " +
                COL_CONTENT + " TEXT, " +
                COL_ONLY_WITH_ACTIVE_TICKETS + " INTEGER, " +
                "UNIQUE " + "(" + COL_ORDER_ID + ", " + COL_ONLY_WITH_ACTIVE_TICKETS + ")" +
                ")");
        // Items link to their order through order_rowid, the rowid of the order row, rather than
        // order_id, which is unique only within a partition. The index serves the per-order item
        // lookups.
        db.execSQL("CREATE TABLE " + TABLE_ORDER_ITEM + " (" +
                COL_ORDER_ITEM_ID + " INTEGER, " +
                COL_ORDER_ID + " TEXT, " +
                COL_ORDER_ROWID + " INTEGER NOT NULL, " +
                COL_VALIDITY_DATE_START + " INTEGER, " +
                COL_VALIDITY_DATE_END + " INTEGER, " +
                COL_FLAGS + " INTEGER NOT NULL DEFAULT 0, " +
                COL_CONTENT + " TEXT, " +
                COL_ONLY_WITH_ACTIVE_TICKETS + " INTEGER, " +
                "UNIQUE " + "(" + COL_ORDER_ITEM_ID + ", " + COL_ONLY_WITH_ACTIVE_TICKETS + ")" +
                ")");
        db.execSQL("CREATE INDEX order_item_order_rowid ON " + TABLE_ORDER_ITEM + "(" + COL_ORDER_ROWID + ")");
        // Allows one value per key and partition; OrderPeer's CONFLICT_REPLACE relies on this
        // primary key.
        db.execSQL("CREATE TABLE " + TABLE_META + " (" +
                COL_KEY + " TEXT," +
                COL_VALUE + " TEXT," +
                COL_ONLY_WITH_ACTIVE_TICKETS + " INTEGER," +
                "PRIMARY KEY " + "(" + COL_KEY + ", " + COL_ONLY_WITH_ACTIVE_TICKETS + ")" +
                ")");
        // Tickets are keyed by order item id alone and shared by both partitions.
        db.execSQL("CREATE TABLE " + TABLE_TICKET + "(" +
                COL_ORDER_ITEM_ID + " INTEGER UNIQUE NOT NULL, " +
                COL_TICKET_TYPE + " TEXT, " +
                COL_CONTENT + " TEXT NOT NULL" +
                ")");
        db.execSQL("CREATE INDEX order_ticket_id ON " + TABLE_TICKET + "(" + COL_ORDER_ITEM_ID + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through, so an upgrade from version 2 runs the steps for 2, 3, 4, 5 and 6 in
        // order. Only case 6 ends with break.
        switch (oldVersion) {
            // Replaces the single old orders table with the order, item and meta tables that later
            // cases build on.
            case 1:
                // replace the old orders table
                db.execSQL("DROP TABLE orders");
                db.execSQL("CREATE TABLE \"order\" (" +
                        "order_id INTEGER UNIQUE, " +
                        "content TEXT" +
                        ")");
                db.execSQL("CREATE TABLE order_item (" +
                        "order_item_id INTEGER UNIQUE, " +
                        "order_id INTEGER, " +
                        "order_rowid INTEGER NOT NULL, " +
                        "ticket_id TEXT, " +
                        "content TEXT" +
                        ")");
                db.execSQL("CREATE INDEX order_item_order_rowid ON order_item(order_rowid)");
                db.execSQL("CREATE TABLE order_meta (\"key\" TEXT, value TEXT)");
                // fall-through
            case 2:
                // This ticket table is keyed by ticket_id, matching the ticket_id column that
                // order_item has at this stage.
                db.execSQL("CREATE TABLE order_ticket (ticket_id TEXT UNIQUE NOT NULL, ticket_type TEXT, content TEXT NOT NULL)");
                db.execSQL("CREATE INDEX order_ticket_id ON order_ticket(ticket_id)");
                // add validity_date_start/end and indices
                db.execSQL("ALTER TABLE order_item ADD COLUMN validity_date_start INTEGER");
                db.execSQL("ALTER TABLE order_item ADD COLUMN validity_date_end INTEGER");
                // This index is dropped along with order_item in case 6, so the upgraded indices
                // match those onCreate creates.
                db.execSQL("CREATE INDEX order_item_val_start ON order_item (validity_date_start)");

                // fall-through
            case 3:
                // change ticket relation from ticket_id to order_item_id
                db.execSQL("CREATE TABLE order_ticket_new (" +
                        COL_ORDER_ITEM_ID + " INTEGER UNIQUE NOT NULL, " +
                        COL_TICKET_TYPE + " TEXT, " +
                        COL_CONTENT + " TEXT NOT NULL" +
                        ")");
                // Copies each ticket onto the item that holds its ticket_id. A ticket whose
                // ticket_id no item carries is not copied and is lost with the old table, and an
                // item whose ticket_id is NULL matches nothing.
                db.execSQL("INSERT INTO order_ticket_new " +
                        "(" + COL_ORDER_ITEM_ID + ", " + COL_TICKET_TYPE + ", " + COL_CONTENT + ")" +
                        " SELECT oi.order_item_id, t.ticket_type, t.content" +
                        " FROM order_item AS oi, order_ticket AS t" +
                        " WHERE t.ticket_id = oi.ticket_id");
                // Dropping the old table also drops its index, which frees the name
                // order_ticket_id for the new index below.
                db.execSQL("DROP TABLE order_ticket");
                db.execSQL("ALTER TABLE order_ticket_new RENAME TO order_ticket");
                db.execSQL("CREATE INDEX order_ticket_id ON order_ticket(order_item_id)");

                // fall-through
            case 4:
                // adding flags column
                db.execSQL("ALTER TABLE order_item ADD COLUMN flags INTEGER NOT NULL DEFAULT 0");
                // fall-through
            case 5:
                // adding origin column
                db.execSQL("ALTER TABLE \"order\" ADD COLUMN origin TEXT");
                // fall-through
            case 6:
                // recreate the order tables with the only_with_active_tickets column
                db.execSQL("DROP TABLE \"order\"");
                // Together with the drop above, all three order tables are discarded, so cached
                // orders, items and serials do not survive this step. Ticket rows are kept.
                db.execSQL("DROP TABLE " + TABLE_ORDER_ITEM);
                db.execSQL("DROP TABLE " + TABLE_META);

                // Recreated with the same definitions as onCreate, including the partition column
                // in each unique key.
                db.execSQL("CREATE TABLE \"order\" (" +
                        COL_ORDER_ID + " INTEGER, " +
                        COL_ORIGIN + " TEXT, " +
                        COL_CONTENT + " TEXT, " +
                        COL_ONLY_WITH_ACTIVE_TICKETS + " INTEGER, " +
                        "UNIQUE " + "(" + COL_ORDER_ID + ", " + COL_ONLY_WITH_ACTIVE_TICKETS + ")" +
                        ")");
                db.execSQL("CREATE TABLE " + TABLE_ORDER_ITEM + " (" +
                        COL_ORDER_ITEM_ID + " INTEGER, " +
                        COL_ORDER_ID + " TEXT, " +
                        COL_ORDER_ROWID + " INTEGER NOT NULL, " +
                        COL_VALIDITY_DATE_START + " INTEGER, " +
                        COL_VALIDITY_DATE_END + " INTEGER, " +
                        COL_FLAGS + " INTEGER NOT NULL DEFAULT 0, " +
                        COL_CONTENT + " TEXT, " +
                        COL_ONLY_WITH_ACTIVE_TICKETS + " INTEGER, " +
                        "UNIQUE " + "(" + COL_ORDER_ITEM_ID + ", " + COL_ONLY_WITH_ACTIVE_TICKETS + ")" +
                        ")");
                db.execSQL("CREATE INDEX order_item_order_rowid ON " + TABLE_ORDER_ITEM + "(" + COL_ORDER_ROWID + ")");
                db.execSQL("CREATE TABLE " + TABLE_META + " (" +
                        COL_KEY + " TEXT," +
                        COL_VALUE + " TEXT," +
                        COL_ONLY_WITH_ACTIVE_TICKETS + " INTEGER," +
                        "PRIMARY KEY " + "(" + COL_KEY + ", " + COL_ONLY_WITH_ACTIVE_TICKETS + ")" +
                        ")");
                break;
            default:
                // Any oldVersion outside 1 to 6 ends here, for example 0 or 7.
                throw new IllegalArgumentException("oldVersion == " + oldVersion);
        }
    }

    @Override
    public String[] getTableNames() {
        return ALL_TABLES;
    }
}
