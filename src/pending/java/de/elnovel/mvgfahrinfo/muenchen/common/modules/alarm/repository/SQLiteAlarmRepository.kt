/*
 * Stores alarms in an SQLite table as rows of alarm id, message and time text written with one
 * shared date pattern. The expired and pending lists load every row, parse each time and filter
 * against the current time in memory. The id lookup, by contrast, queries by id or by comparing
 * time text in SQL. Each write runs in its own transaction, which commits only if the statement
 * finishes without throwing.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.Database
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.model.Alarm

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.apache.commons.lang3.Validate

import timber.log.Timber

class SQLiteAlarmRepository(context: Context): IAlarmRepository {

    private val database = Database.getInstance(context)

    override fun findExpiredAlarms(): List<Alarm> {
        return findAllAlarmsAndFilter(AlarmType.EXPIRED)
    }

    override fun findPendingAlarms(): List<Alarm> {
        return findAllAlarmsAndFilter(AlarmType.PENDING)
    }

    override fun findPendingAlarmIds(): List<Int> {
        val ids = ArrayList<Int>()
        val db = database.readableDatabase
        // Stored times share SDF's pattern, so text comparison orders them by time.
        val cursor = db.query(true, TABLE_NAME, arrayOf(COLUMN_ALARM_ID), "${COLUMN_ALARM_DATETIME}>?", arrayOf(SDF.format(Date())), null, null, null, null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val id = cursor.getInt(0)
            ids.add(id)
            cursor.moveToNext()
        }

        cursor.close()
        return ids
    }

    /**
     * An alarm whose time failed to parse has a null eventTime and is left out of both lists. An
     * alarm whose time equals now is neither before nor after it, so it also appears in neither
     * list.
     */
    private fun findAllAlarmsAndFilter(alarmType: AlarmType): List<Alarm> {
        val alarms = ArrayList<Alarm>()
        val db = database.readableDatabase
        // Passing null columns selects every column in table order, which is the order
        // convertToAlarm reads by index.
        val cursor = db.query(true, TABLE_NAME, null, null, null, null, null, null, null)
        cursor.moveToFirst()
        val now = Date()
        while (!cursor.isAfterLast) {
            val alarm = convertToAlarm(cursor)
            if (alarm.eventTime != null && alarmType == AlarmType.PENDING && now.before(alarm.eventTime)) {
                alarms.add(alarm)
            } else if (alarm.eventTime != null && alarmType == AlarmType.EXPIRED && now.after(alarm.eventTime)) {
                alarms.add(alarm)
            }
            cursor.moveToNext()
        }
        cursor.close()
        return alarms
    }

    override fun newAlarm(alarm: Alarm) {
        // commons-lang3 Validate.notNull throws a NullPointerException with this message when
        // alarm is null.
        Validate.notNull(alarm, "alarm must not be null")

        val insertValues = ContentValues()
        insertValues.put(COLUMN_ALARM_ID, alarm.id)
        insertValues.put(COLUMN_ALARM_MESSAGE, alarm.message)
        // Times are stored with the same SDF used for reading and for the text comparison in
        // findPendingAlarmIds.
        insertValues.put(COLUMN_ALARM_DATETIME, SDF.format(alarm.eventTime))

        val db = database.writableDatabase
        db.beginTransaction()

        try {
            db.insert(TABLE_NAME, null, insertValues)
            // Without this call, endTransaction rolls the insert back.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun deleteAlarm(alarmId: Int?): Boolean {
        Validate.notNull(alarmId, "alarmId must not be null")

        var result: Int
        val arguments = arrayOf(alarmId.toString())
        val db = database.writableDatabase
        db.beginTransaction()
        try {
            result = db.delete(TABLE_NAME, "${COLUMN_ALARM_ID}=?", arguments)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

        // True only if at least one row with that alarm id was deleted; several rows can match and
        // all of them go.
        return result > 0
    }

    override fun hasPendingAlarms(): Boolean {
        // Loads and parses every row just to test for at least one pending alarm.
        return findAllAlarmsAndFilter(AlarmType.PENDING).size > 0
    }

    override fun deleteAllAlarms(): Int? {
        var result: Int
        val db = database.writableDatabase
        db.beginTransaction()
        try {
            // The "1=1" clause matches every row, so the return value is the count of all rows
            // deleted.
            result = db.delete(TABLE_NAME, "1=1", null)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

        return result
    }

    /**
     * Despite the name, this does not check the time. It returns the last row with that alarm id,
     * or null if none exists.
     */
    override fun findPendingAlarm(id: Int): Alarm? {
        val arguments = arrayOf(id.toString())
        var alarm : Alarm? = null
        val db = database.readableDatabase
        val cursor = db.query(true, TABLE_NAME, ALL_COLUMNS, "${COLUMN_ALARM_ID}=?", arguments, null, null, null, null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            alarm = convertToAlarm(cursor)
            cursor.moveToNext()
        }

        cursor.close()
        return alarm
    }

    /**
     * Indexes 1 to 3 assume the column order _id, alarm_id, message, date, which matches
     * ALL_COLUMNS and TABLE_CREATE.
     */
    private fun convertToAlarm(cursor: Cursor): Alarm {
        Validate.notNull(cursor, "cursor must not be null")
        val alarm = Alarm()

        alarm.id = cursor.getInt(1) // skip db id at first index
        alarm.message = cursor.getString(2)

        try {
            // On a parse failure only a warning is logged and eventTime stays unset.
            alarm.eventTime = SDF.parse(cursor.getString(3))
        } catch (e: ParseException) {
            Timber.w("Failed to parse alarm datetime.")
        }
        return alarm
    }

    enum class AlarmType {
        PENDING, EXPIRED
    }

    companion object {
        private var SEP = ","
        /**
         * The pattern is zero-padded from year down to second, so the text sorts in time order.
         * Locale.GERMANY keeps the digits fixed whatever the device locale.
         */
        private val SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)
        private val TAG = SQLiteAlarmRepository::class.java.simpleName

        val TABLE_NAME = "alarms"

        val COLUMN_SEQ_ID = "_id"

        val COLUMN_ALARM_ID = "alarm_id"


        val COLUMN_ALARM_MESSAGE = "message"

        val COLUMN_ALARM_DATETIME = "date"

        // quick list of all columns
        val ALL_COLUMNS = arrayOf(COLUMN_SEQ_ID, COLUMN_ALARM_ID, COLUMN_ALARM_MESSAGE, COLUMN_ALARM_DATETIME)

        // create table
        val TABLE_CREATE = ("create table " + TABLE_NAME + "(" + COLUMN_SEQ_ID
                + " integer primary key autoincrement, " + COLUMN_ALARM_ID
                + " integer not null, " + COLUMN_ALARM_MESSAGE
                + " text not null, " + COLUMN_ALARM_DATETIME
                + " datetime not null);")

        // delete table
        val TABLE_DROP = "DROP TABLE IF EXISTS $TABLE_NAME"

        /**
         * SEP separates the column names, giving "INSERT INTO alarms(alarm_id,message,date) VALUES
         * (?,?,?);".
         */
        private val INSERT_SQL_STATEMENT = ("INSERT INTO " + TABLE_NAME + "(" + COLUMN_ALARM_ID + SEP
                + COLUMN_ALARM_MESSAGE + SEP + COLUMN_ALARM_DATETIME + ") VALUES (?,?,?);")
    }
}
