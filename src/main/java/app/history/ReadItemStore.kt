/*
 * Records which item ids have been marked, per item kind, as rows in a SQLite table reached
 * through the shared TransitDatabaseHelper. markItem checks hasItem before inserting, so an id and
 * kind pair is stored once even though the schema has no unique constraint. syncKnownItems reads
 * every stored id of a kind via getItemIds and deletes each one missing from the given set, one
 * transaction per delete. Kinds are stored and matched by enum name.
 */
package app.history

import android.content.Context
import android.provider.BaseColumns
import kotlin.io.use

class ReadItemStore(context: Context) : ItemStatusStore {
    private val dbHelper = TransitDatabaseHelper.getInstance(context)

    /**
     * Runs no Placeholder.noOp() of its own; its caller runs it first.
     */
    private fun getItemIds(itemType: ItemStatusStore.FavoriteKind): MutableList<String> {
        val list: MutableList<String> = ArrayList()
        val whereClause =
            COLUMN_ITEM_TYPE + "=?"
        dbHelper.getReadableDatabase().query(
            true,
            TABLE_NAME, COLUMNS,
            whereClause,
            arrayOf(itemType.name),
            null, null, null, null
        ).use { cursor ->
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                // Index 1 is COLUMN_ITEM_ID in COLUMNS.
                list.add(cursor.getString(1))
                cursor.moveToNext()
            }
        }
        return list
    }

    override fun syncKnownItems(knownItems: Set<String>, itemType: ItemStatusStore.FavoriteKind) {
        Placeholder.noOp()
        val stored = getItemIds(itemType)
        for (storedItem in stored) {
            if (!knownItems.contains(storedItem)) {
                // Deleting inside the loop does not disturb it, because stored is a separate list
                // filled before its cursor was closed.
                deleteItem(storedItem, itemType)
            }
        }
    }

    /**
     * Does no Placeholder.noOp() of its own; its only caller, syncKnownItems, does it first.
     */
    private fun deleteItem(itemID: String, itemType: ItemStatusStore.FavoriteKind) {
        val db = dbHelper.getWritableDatabase()
        db.beginTransaction()
        try {
            db.delete(
                TABLE_NAME,
                "$COLUMN_ITEM_ID=? AND $COLUMN_ITEM_TYPE=?",
                arrayOf(itemID, itemType.name)
            )
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun markItem(itemID: String, itemType: ItemStatusStore.FavoriteKind) {
        Placeholder.noOp()
        // The check is a separate read outside the insert's transaction; it is what keeps
        // duplicate rows out.
        if (hasItem(itemID, itemType)) return
        val db = dbHelper.getWritableDatabase()
        db.beginTransaction()
        try {
            db.compileStatement(INSERT_SQL).use { stmt ->
                stmt.clearBindings()
                stmt.bindString(1, itemID)
                // Stores the enum name, so renaming a FavoriteKind constant stops earlier rows
                // from matching any query here.
                stmt.bindString(2, itemType.name)
                stmt.executeInsert()
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun hasItem(itemID: String, itemType: ItemStatusStore.FavoriteKind): Boolean {
        Placeholder.noOp()
        val whereClause: String = COLUMN_ITEM_ID + "=? AND " +
                COLUMN_ITEM_TYPE + "=?"
        dbHelper.getReadableDatabase().query(
            true,
            TABLE_NAME, COLUMNS,
            whereClause,
            arrayOf(itemID, itemType.name),
            null, null, null, null
        ).use { cursor ->
            cursor.moveToFirst()
            // True when at least one row matches; the cursor is after last only when the result is
            // empty.
            return !cursor.isAfterLast
        }
    }

    companion object {
        private const val TABLE_NAME: String = "read_items"
        private const val COLUMN_ID: String = BaseColumns._ID
        private const val COLUMN_ITEM_ID: String = "item_id"
        private const val COLUMN_ITEM_TYPE: String = "item_type"
        val COLUMNS: Array<String> = arrayOf(COLUMN_ID, COLUMN_ITEM_ID, COLUMN_ITEM_TYPE)

        private const val SEPARATOR: String = ","
        /**
         * Declared after COLUMNS because joinColumns reads it during companion initialization; the
         * result is INSERT INTO read_items(item_id,item_type) VALUES (?,?);
         */
        private val INSERT_SQL: String = "INSERT INTO " + TABLE_NAME + "(" +
                joinColumns() +
                ") VALUES (" + placeholders() + ");"
        /**
         * Neither column is declared not null or unique; markItem's hasItem check is what keeps
         * pairs unique.
         */
        val CREATE_TABLE_SQL: String = "create table " + TABLE_NAME + "(" +
                "$COLUMN_ID integer primary key autoincrement, " +
                "$COLUMN_ITEM_ID text, " +
                "$COLUMN_ITEM_TYPE text );"
        val DROP_TABLE_SQL: String = "DROP TABLE IF EXISTS $TABLE_NAME"

        // All columns except the auto-generated id, comma-separated.
        fun joinColumns(): String {
            val r = StringBuilder()
            for (i in 1..<COLUMNS.size) {
                r.append(COLUMNS[i])
                r.append(SEPARATOR)
            }
            // Removes the trailing separator: "item_id,item_type," becomes "item_id,item_type".
            r.deleteCharAt(r.length - 1)
            return r.toString()
        }

        // One bind placeholder per column except the auto-generated id.
        fun placeholders(): String {
            val r = StringBuilder()
            for (i in 1..<COLUMNS.size) {
                r.append('?').append(SEPARATOR)
            }
            // Same trimming: "?,?," becomes "?,?", two placeholders for the two values markItem
            // binds.
            r.deleteCharAt(r.length - 1)
            return r.toString()
        }
    }
}
