/*
 * Keeps app log lines in a SQLite table of MobitickDatabase. log inserts one row stamped with the
 * current time, all reads every row oldest first into LogEntry objects, and cleanup trims the
 * table to its newest rows. Schema holds the table and column names plus the create and drop
 * statements that MobitickDatabase runs.
 */
package de.elnovel.mobitick.repository

import android.content.ContentValues
import timber.log.Timber
import java.util.Date

class LogRepository(
    private val mobitickDatabase: MobitickDatabase
) {
    fun all(): List<LogEntry> {
        val result = mutableListOf<LogEntry>()
        val cursor = mobitickDatabase.readableDatabase.query(
            Schema.TABLE_NAME,
            Schema.COLUMNS,
            null,
            null,
            null,
            null,
            "timestamp ASC"
        )

        // use closes the cursor even if building a row's LogEntry throws.
        cursor.use {
            while (cursor.moveToNext()) {
                result.add(LogEntry.fromCursor(cursor))
            }
        }

        return result
    }

    /**
     * Keeps every row whose timestamp is among the preserveLines newest ones. Rows that tie with
     * the last kept timestamp survive too, so with the default of 300 a tie at the cut can leave
     * more than 300 rows.
     */
    fun cleanup(preserveLines: Int = PRESERVE_LINES) {
        mobitickDatabase.writableDatabase.execSQL(
            """
            DELETE
            FROM ${Schema.TABLE_NAME}
            WHERE ${Schema.COLUMN_NAME_TIMESTAMP} NOT IN (
                SELECT ${Schema.COLUMN_NAME_TIMESTAMP}
                FROM ${Schema.TABLE_NAME}
                ORDER BY ${Schema.COLUMN_NAME_TIMESTAMP} DESC
                LIMIT $preserveLines
            )
        """.trimIndent()
        )
    }

    fun log(level: Int, tag: String, message: String, throwable: Throwable? = null) {
        try {
            // With a throwable, its stack trace is appended to the message after a newline.
            val messageToPersist = throwable?.let { "$message\n${throwable.stackTraceToString()}" } ?: message

            with(mobitickDatabase.writableDatabase) {
                insert(
                    Schema.TABLE_NAME,
                    null,
                    ContentValues().apply {
                        // Stored as epoch milliseconds, which LogEntry turns back into a Date; the
                        // column's CURRENT_TIMESTAMP default is not used on this path.
                        put(Schema.COLUMN_NAME_TIMESTAMP, Date().time)
                        put(Schema.COLUMN_NAME_LEVEL, level)
                        put(Schema.COLUMN_NAME_TAG, tag)
                        put(Schema.COLUMN_NAME_MESSAGE, messageToPersist)
                    }
                )
            }
        } catch (t: Throwable) {
            // A failure while writing is reported through Timber under the same tag instead of
            // being thrown to the caller.
            Timber.tag(tag).e(t, "could not write to log repository")
        }
    }

    companion object {
        /**
         * Row count that cleanup keeps when called without an argument.
         */
        const val PRESERVE_LINES = 300
    }

    object Schema {
        const val TABLE_NAME = "logs"

        const val COLUMN_NAME_TIMESTAMP = "timestamp"
        const val COLUMN_NAME_LEVEL = "level"
        const val COLUMN_NAME_TAG = "tag"
        const val COLUMN_NAME_MESSAGE = "message"

        val COLUMNS = arrayOf(
            COLUMN_NAME_TIMESTAMP,
            COLUMN_NAME_LEVEL,
            COLUMN_NAME_TAG,
            COLUMN_NAME_MESSAGE,
        )

        fun createTableStatement(): String =
            """CREATE TABLE IF NOT EXISTS $TABLE_NAME (
    $COLUMN_NAME_TIMESTAMP DATETIME DEFAULT CURRENT_TIMESTAMP,
    $COLUMN_NAME_LEVEL INTEGER,
    $COLUMN_NAME_TAG TEXT,
    $COLUMN_NAME_MESSAGE TEXT)""".trimIndent()

        fun dropTableStatement(): String = "DROP TABLE IF EXISTS $TABLE_NAME"
    }
}
