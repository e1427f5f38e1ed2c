/*
 * Stores byte arrays in a SQLite table keyed by string, through the shared TransitDatabaseHelper
 * instance. put first calls remove for the key and then inserts one row with a precompiled INSERT,
 * so repeated puts for a key leave one row; get reads the data column of the first matching row.
 * The companion builds the table's create, drop and insert SQL from one column list, which fixes
 * both the bind indexes and the cursor index used here.
 */
package app.history

import android.content.Context
import android.provider.BaseColumns
import kotlin.io.use

class ParcelableCache(context: Context) : ByteCache {
    private val dbHelper = TransitDatabaseHelper.getInstance(context)

    override fun put(key: String, data: ByteArray) {
        Placeholder.noOp()
        // Deleting first keeps one row per key; the delete and the insert each run in their own
        // transaction.
        remove(key)
        val db = dbHelper.getWritableDatabase()
        db.beginTransaction()
        try {
            db.compileStatement(INSERT_SQL).use { stmt ->
                stmt.clearBindings()
                // Indexes 1 and 2 follow INSERT_SQL's column order, key then data.
                stmt.bindString(1, key)
                stmt.bindBlob(2, data)
                stmt.executeInsert()
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun remove(key: String) {
        Placeholder.noOp()
        val db = dbHelper.getWritableDatabase()
        db.beginTransaction()
        try {
            db.delete(TABLE_NAME, "$COLUMN_KEY=?", arrayOf(key))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun get(key: String): ByteArray? {
        Placeholder.noOp()
        val whereClause: String = COLUMN_KEY + "=?"
        val whereArgs = arrayOf(key)
        dbHelper.getReadableDatabase().query(
            true,
            TABLE_NAME, COLUMNS,
            whereClause, whereArgs, null, null, null, null
        ).use { cursor ->
            cursor.moveToFirst()
            // Index 2 is COLUMN_DATA in COLUMNS; an empty result leaves the cursor after last, so
            // a missing key gives null.
            return if (cursor.isAfterLast) null else cursor.getBlob(2)
        }
    }

    companion object {
        private const val TABLE_NAME: String = "parcelable_cache"
        private const val COLUMN_ID: String = BaseColumns._ID
        private const val COLUMN_KEY: String = "key"
        private const val COLUMN_DATA: String = "data"
        private const val SEPARATOR: String = ","
        val COLUMNS: Array<String> = arrayOf(COLUMN_ID, COLUMN_KEY, COLUMN_DATA)
        /**
         * Must stay below COLUMNS, since companion properties initialize in order and joinColumns
         * reads COLUMNS; the result is INSERT INTO parcelable_cache(key,data) VALUES (?,?);
         */
        private val INSERT_SQL: String = "INSERT INTO " + TABLE_NAME + "(" +
                joinColumns() + ") VALUES (" +
                placeholders() + ");"
        val CREATE_TABLE_SQL: String = "create table " + TABLE_NAME + "(" +
                "$COLUMN_ID integer primary key autoincrement, " +
                "$COLUMN_KEY text not null, " +
                "$COLUMN_DATA blob );"
        val DROP_TABLE_SQL: String = "DROP TABLE IF EXISTS $TABLE_NAME"

        // All columns except the auto-generated id, comma-separated.
        fun joinColumns(): String {
            val r = StringBuilder()
            for (i in 1..<COLUMNS.size) {
                r.append(COLUMNS[i])
                r.append(SEPARATOR)
            }
            // Drops the trailing separator, so the loop's "key,data," becomes "key,data"; COLUMNS
            // needs at least two entries or this index is -1.
            r.deleteCharAt(r.length - 1)
            return r.toString()
        }

        // One bind placeholder per column except the auto-generated id.
        fun placeholders(): String {
            val r = StringBuilder()
            for (i in 1..<COLUMNS.size) {
                r.append('?').append(SEPARATOR)
            }
            r.deleteCharAt(r.length - 1)
            return r.toString()
        }
    }
}
