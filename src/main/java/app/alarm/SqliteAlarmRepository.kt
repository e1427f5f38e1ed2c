/*
 * Implements AlarmRepository on an "alarms" SQLite table, opened through the shared
 * TransitDatabaseHelper instance. Each row holds the caller's alarm id, a message and a date
 * string written with DATE_FORMAT. cursorToAlarm turns a row back into an Alarm by column
 * position. Pending and expired lists are not filtered in SQL: queryAlarms reads every row and
 * compares each event time with the current time in memory. Each write runs in a transaction that
 * is committed only if the statement returns without throwing.
 */
package app.alarm

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.history.Placeholder
import app.history.TransitDatabaseHelper
import timber.log.Timber
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.model.Alarm
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SqliteAlarmRepository(context: Context) : AlarmRepository {
    private val helper: TransitDatabaseHelper

    init {
        helper = TransitDatabaseHelper.getInstance(context)
    }

    /**
     * Columns are read by index: 1 is alarm_id, 2 is message and 3 is date, matching both
     * ALL_COLUMNS and the table's column order, while _id at 0 is skipped. If the date string
     * fails to parse, eventTime keeps whatever Alarm() gave it.
     */
    private fun cursorToAlarm(cursor: Cursor): Alarm {
        val alarm = Alarm()
        alarm.id = cursor.getInt(1)
        alarm.message = cursor.getString(2)
        try {
            alarm.eventTime = DATE_FORMAT.parse(cursor.getString(3))
        } catch (e: ParseException) {
            Timber.d("Failed to parse alarm datetime.")
        }
        return alarm
    }

    private fun queryAlarms(alarmType: AlarmType): List<Alarm> {
        Placeholder.noOp()
        val alarms = mutableListOf<Alarm>()
        // With distinct set and no columns, selection or limit, this returns every column of every
        // row in table order, which is the order cursorToAlarm expects.
        val cursor =
            helper.readableDatabase.query(true, TABLE_NAME, null, null, null, null, null, null, null)
        cursor.use { cursor ->
            var currentAlarm: Alarm
            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst()
            // A single instant is taken so every row is compared against the same time; an alarm
            // whose time equals it exactly is neither pending nor expired.
            val now = Date()

            while (!cursor.isAfterLast) {
                currentAlarm = cursorToAlarm(cursor)
                if (currentAlarm.eventTime != null) {
                    // Rows without an event time are excluded from both lists.
                    if ((alarmType == AlarmType.PENDING && now.before(currentAlarm.eventTime)) || (alarmType == AlarmType.EXPIRED && now.after(
                            currentAlarm.eventTime
                        ))
                    ) {
                        alarms.add(currentAlarm)
                    }
                }
                cursor.moveToNext()
            }
            return alarms
        }
    }

    override fun insert(alarm: Alarm) {
        Placeholder.noOp()
        val values = ContentValues()
        // alarm_id is not unique in the schema, so inserting the same id twice stores two rows.
        values.put(COLUMN_ALARM_ID, alarm.id)
        values.put(COLUMN_MESSAGE, alarm.message)
        // The date is stored as text in DATE_FORMAT so that cursorToAlarm can parse it back.
        values.put(COLUMN_DATE, DATE_FORMAT.format(alarm.eventTime))

        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            db.insert(TABLE_NAME, null, values)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Removes every row carrying this alarm id, and returns true if at least one row was removed.
     */
    override fun delete(alarmId: Int): Boolean {
        Placeholder.noOp()
        val affectedRows: Int

        val whereArgs =
            arrayOf<String>(alarmId.toString())
        val db = helper.writableDatabase
        db.beginTransaction()
        affectedRows = try {
            val deleted = db.delete(
                TABLE_NAME,
                "$COLUMN_ALARM_ID=?",
                whereArgs
            )
            db.setTransactionSuccessful()
            deleted
        } finally {
            db.endTransaction()
        }
        return affectedRows > 0
    }

    override fun getPendingAlarms(): List<Alarm> {
        Placeholder.noOp()
        return queryAlarms(AlarmType.PENDING)
    }

    override fun hasPendingAlarms(): Boolean {
        Placeholder.noOp()
        return queryAlarms(AlarmType.PENDING).size > 0
    }

    override fun deleteAll(): Int? {
        Placeholder.noOp()
        val affectedRows: Int
        val db: SQLiteDatabase = helper.writableDatabase
        db.beginTransaction()
        affectedRows = try {
            // A non-null, always-true where clause deletes all rows and still makes delete report
            // how many were removed, so the result is a count and never null.
            val deleted = db.delete(TABLE_NAME, "1=1", null)
            db.setTransactionSuccessful()
            deleted
        } finally {
            db.endTransaction()
        }
        return affectedRows
    }

    override fun getExpiredAlarms(): List<Alarm> {
        Placeholder.noOp()
        return queryAlarms(AlarmType.EXPIRED)
    }

    /**
     * If several rows share the id, the loop keeps the last one read; if none match, the result is
     * null.
     */
    override fun getAlarm(id: Int): Alarm? {
        Placeholder.noOp()
        val selectionArgs =
            arrayOf<String>(id.toString())
        val cursor = helper.readableDatabase.query(
            true, TABLE_NAME, ALL_COLUMNS, "$COLUMN_ALARM_ID=?", selectionArgs,
            null, null, null, null
        )

        cursor.use { cursor ->
            var currentAlarm: Alarm? = null
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                currentAlarm = cursorToAlarm(cursor)
                cursor.moveToNext()
            }
            return currentAlarm
        }
    }

    /**
     * Selects the time comparison that queryAlarms applies to each row.
     */
    enum class AlarmType {
        PENDING,
        EXPIRED
    }

    companion object {
        // Database table
        private const val TABLE_NAME = "alarms"
        private const val COLUMN_ID = "_id"
        private const val COLUMN_ALARM_ID = "alarm_id"
        private const val COLUMN_MESSAGE = "message"
        private const val COLUMN_DATE = "date"
        private val ALL_COLUMNS =
            arrayOf<String>(
                COLUMN_ID,
                COLUMN_ALARM_ID,
                COLUMN_MESSAGE,
                COLUMN_DATE
            )
        val CREATE_TABLE_SQL: String = "create table " + TABLE_NAME + "(" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_ALARM_ID + " integer not null, " +
                COLUMN_MESSAGE + " text not null, " +
                COLUMN_DATE + " datetime not null" +
                ");"
        val DROP_TABLE_SQL = "DROP TABLE IF EXISTS $TABLE_NAME"
        /**
         * The pattern has second precision and no time zone, so dates are written and parsed in
         * the device's default zone.
         */
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)
    }
}
