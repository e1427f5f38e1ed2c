/*
 * Stores byte arrays in a SQLite table keyed by a string, through the shared Database instance.
 * set removes any existing rows for the key and then inserts a new one. get returns the blob of
 * the first matching row, or null. The companion builds the table DDL and the insert statement
 * from one column list.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.repository

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.Database

class SQLiteParcelableCacheRepository(context: Context) : IParcelableCacheRepository {

    private val database = Database.getInstance(context)

    override fun get(key: String): ByteArray? {
        val cursor = database.readableDatabase.query(true, TABLE_NAME, ALL_COLUMNS, "$COLUMN_KEY=?",
                arrayOf(key), null, null, null, null)
        cursor.moveToFirst()
        // On an empty result, moveToFirst leaves the cursor after the last row, which marks a
        // miss.
        return if (cursor.isAfterLast) {
            cursor.close()
            null
        } else {
            // Index 2 is COLUMN_DATA, following the order of ALL_COLUMNS.
            val blob = cursor.getBlob(2)
            cursor.close()
            blob
        }
    }

    override fun set(key: String, data: ByteArray) {
        delete(key)
        database.writableDatabase.run {
            beginTransaction()
            try {
                compileStatement(INSERT_SQL_STATEMENT).apply {
                    clearBindings()
                    // Placeholder 1 is the key and placeholder 2 is the data. This matches the
                    // column order from allColumnsList, which omits _id so SQLite assigns it.
                    bindString(1, key)
                    bindBlob(2, data)
                }.use { it.executeInsert() }

                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    override fun delete(key: String) {
        database.writableDatabase.run {
            beginTransaction()
            try {
                delete(TABLE_NAME, "$COLUMN_KEY=?", arrayOf(key))
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    companion object {
        val TABLE_NAME = "parcelable_cache"

        val COLUMN_SEQ_ID = "_id"
        val COLUMN_KEY = "key"
        val COLUMN_DATA = "data"

        private val SEP = ","

        val ALL_COLUMNS = arrayOf(
                COLUMN_SEQ_ID,
                COLUMN_KEY,
                COLUMN_DATA
        )

        /**
         * Built when the companion is initialised, so ALL_COLUMNS and SEP must be declared above
         * it.
         */
        private val INSERT_SQL_STATEMENT = "INSERT INTO $TABLE_NAME(${allColumnsList()}) VALUES (${allColumnsPlaceholderList()});"

        val TABLE_CREATE = "create table " + TABLE_NAME + "(" +
                COLUMN_SEQ_ID + " integer primary key autoincrement, " +
                COLUMN_KEY + " text not null, " +
                COLUMN_DATA + " blob " +
                ");"

        val TABLE_DROP = "DROP TABLE IF EXISTS $TABLE_NAME"

        fun allColumnsList(): String {
            val sb = StringBuilder()
            // Starts at 1 to skip the autoincrement _id. With three columns this appends
            // "key,data,", and the trailing separator is then removed.
            for (i in 1..(ALL_COLUMNS.size - 1)) {
                sb.append(ALL_COLUMNS[i]).append(SEP)
            }
            sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }

        fun allColumnsPlaceholderList(): String {
            val sb = StringBuilder()
            for (i in 1..(ALL_COLUMNS.size - 1)) {
                sb.append('?').append(SEP)
            }
            sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }
    }
}
