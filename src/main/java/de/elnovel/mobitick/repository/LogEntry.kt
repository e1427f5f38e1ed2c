/*
 * Holds one row of the log table and builds it from a Cursor positioned on that row, reading each
 * column by the names defined in LogRepository.Schema.
 */
package de.elnovel.mobitick.repository

import android.database.Cursor
import de.elnovel.mobitick.common.getLongValue
import de.elnovel.mobitick.common.getStringValue
import java.util.Date

class LogEntry(
    val timestamp: Date,
    val level: Int,
    val tag: String,
    val message: String,
) {
    companion object {
        fun fromCursor(cursor: Cursor): LogEntry = LogEntry(
            timestamp = Date(cursor.getLongValue(LogRepository.Schema.COLUMN_NAME_TIMESTAMP)),
            level = cursor.getLongValue(LogRepository.Schema.COLUMN_NAME_LEVEL).toInt(),
            tag = cursor.getStringValue(LogRepository.Schema.COLUMN_NAME_TAG),
            message = cursor.getStringValue(LogRepository.Schema.COLUMN_NAME_MESSAGE),
        )
    }
}
