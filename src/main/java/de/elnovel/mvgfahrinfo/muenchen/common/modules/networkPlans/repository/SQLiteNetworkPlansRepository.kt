/*
 * Stores network plans as rows of one SQLite table and reads them back, with the plan id as the
 * lookup key. Writes go through the writable database inside a transaction: a plan is stored by
 * deleting its old row and inserting a new one, and single columns are updated in place. Reads go
 * through the readable database. The plan list leaves out the large image column, while a lookup
 * by id loads every column. The companion object holds the table schema, the upgrade statements,
 * the column lists that fix cursor and bind positions, and the shared date text format.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import app.history.TransitDatabaseHelper as Database
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.model.NetworkPlan

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

import timber.log.Timber

/**
 * Implements INetworkPlansRepository on top of one table, "network_plans", reached through the
 * helper obtained at construction.
 */
class SQLiteNetworkPlansRepository(context: Context) : INetworkPlansRepository {

    /**
     * Each method asks this helper for its readable or writable database when it runs; the class
     * keeps no database handle of its own.
     */
    private val database: Database = Database.getInstance(context)

    override val networkPlans: List<NetworkPlan>
        get() {
            // The projection ALL_COLUMNS_WITHOUT_DATA has no image column, so every plan in this
            // list carries a null image and only getPlan loads one. Rows come back ordered by the
            // sort index.
            val cursor: Cursor =
                    database.readableDatabase.query(
                        /* distinct = */
                        true,
                        /* table = */
                        TABLE_NAME,
                        /* columns = */
                        ALL_COLUMNS_WITHOUT_DATA,
                        /* selection = */
                        null,
                        /* selectionArgs = */
                        null,
                        /* groupBy = */
                        null,
                        /* having = */
                        null,
                        /* orderBy = */
                        COLUMN_PLAN_SORT_INDEX,
                        /* limit = */
                        null
                    )
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst()
            val plans = LinkedList<NetworkPlan>()
            while (!cursor.isAfterLast) {
                plans.add(convertToPlanWithoutData(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            return plans
        }

    override fun getPlan(planID: String): NetworkPlan? {
        // Uses the full ALL_COLUMNS projection so that convertToPlan's fixed indexes line up. The
        // id is bound as an argument instead of being pasted into the SQL.
        val cursor: Cursor =
                database.readableDatabase.query(
                    /* distinct = */
                    true,
                    /* table = */
                    TABLE_NAME,
                    /* columns = */
                    ALL_COLUMNS,
                    /* selection = */
                    "$COLUMN_PLAN_PLAN_ID=?",
                    /* selectionArgs = */
                    arrayOf(planID),
                    /* groupBy = */
                    null,
                    /* having = */
                    null,
                    /* orderBy = */
                    null,
                    /* limit = */
                    null
                )
        cursor.moveToFirst()
        var plan: NetworkPlan? = null
        // Only the first matching row is converted. A second row is only logged, because
        // persistNetworkPlan deletes by id before inserting and so normally leaves one row per id.
        if (!cursor.isAfterLast) {
            plan = convertToPlan(cursor)
            cursor.moveToNext()
        } else {
            Timber.d("Plan not found: $planID")
        }
        if (!cursor.isAfterLast) {
            Timber.d("Line search gives more than one result for line: $planID")
        }
        cursor.close()
        return plan
    }

    override fun persistNetworkPlan(networkPlan: NetworkPlan) {
        // The delete and the insert share one transaction. If create throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the delete, so the old
        // row for this id survives.
        database.writableDatabase.run {
            beginTransaction()

            try {
                delete(
                    /* table = */
                    TABLE_NAME,
                    /* whereClause = */
                    "$COLUMN_PLAN_PLAN_ID=?",
                    /* whereArgs = */
                    arrayOf(networkPlan.planId)
                )
                create(networkPlan, this)
                setTransactionSuccessful()
            } catch (e: SQLiteException) {
                Timber.e(e, "Cannot persist network plan")
            } finally {
                endTransaction()
            }
        }
    }

    override fun removeNetworkPlan(planID: String) {
        // There is no catch block here, so an SQLite error reaches the caller after endTransaction
        // has rolled back the delete. Removing an id that has no row deletes nothing and raises no
        // error.
        database.writableDatabase.run {
            beginTransaction()

            try {
                delete(
                    /* table = */
                    TABLE_NAME,
                    /* whereClause = */
                    "$COLUMN_PLAN_PLAN_ID=?",
                    /* whereArgs = */
                    arrayOf(planID)
                )
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    override fun setDownloadTaskStarted(planId: String, downloadTaskStarted: Date?) {
        database.writableDatabase.run {
            beginTransaction()

            try {
                val cv = ContentValues()

                // A null date is stored as SQL NULL, which parseDate reads back as null. An update
                // for an id that has no row changes nothing and does not fail.
                cv.put(
                        COLUMN_PLAN_DOWNLOAD_TASK_STARTED,
                        if (downloadTaskStarted == null) null else formatDate(downloadTaskStarted)
                )
                update(
                    /* table = */
                    TABLE_NAME,
                    /* values = */
                    cv,
                    /* whereClause = */
                    "$COLUMN_PLAN_PLAN_ID= ?",
                    /* whereArgs = */
                    arrayOf(planId)
                )
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    override fun setUpdateablePlanFileSize(planId: String, updateableFileSize: Int) {
        database.writableDatabase.run {
            beginTransaction()

            try {
                val cv = ContentValues()

                // newMapsCount counts every row in which this value is greater than 0.
                cv.put(COLUMN_PLAN_UPDATEABLE_PLAN_FILE_SIZE, updateableFileSize)
                update(
                    /* table = */
                    TABLE_NAME,
                    /* values = */
                    cv,
                    /* whereClause = */
                    "$COLUMN_PLAN_PLAN_ID= ?",
                    /* whereArgs = */
                    arrayOf(planId)
                )
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Reads by position, so the indexes must follow ALL_COLUMNS exactly. Index 0, the _id, is
     * skipped; 5 and 6 are the image and thumbnail blobs. The !! on the valid-from date fails if
     * that column is NULL or empty, because parseDate returns null for those.
     */
    private fun convertToPlan(cursor: Cursor) =
            NetworkPlan(
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getBlob(5),
                    cursor.getBlob(6),
                    parseDate(cursor.getString(7))!!,
                    cursor.getString(8),
                    cursor.getInt(9),
                    parseDate(cursor.getString(10)),
                    cursor.getInt(11),
                    cursor.getDouble(12),
                    cursor.getDouble(13),
                    cursor.getDouble(14),
                    cursor.getDouble(15),
                    cursor.getDouble(16)
            )

    /**
     * Same mapping as convertToPlan, but for the ALL_COLUMNS_WITHOUT_DATA projection. The image
     * argument is null, and every index from the thumbnail onward is one lower, for example the
     * valid-from date at 6 instead of 7.
     */
    private fun convertToPlanWithoutData(cursor: Cursor) =
            NetworkPlan(
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    null,
                    cursor.getBlob(5),
                    parseDate(cursor.getString(6))!!,
                    cursor.getString(7),
                    cursor.getInt(8),
                    parseDate(cursor.getString(9)),
                    cursor.getInt(10),
                    cursor.getDouble(11),
                    cursor.getDouble(12),
                    cursor.getDouble(13),
                    cursor.getDouble(14),
                    cursor.getDouble(15)
            )

    /**
     * Must run inside the caller's transaction. The SQLiteException thrown here is what makes
     * persistNetworkPlan roll back its delete.
     */
    private fun create(plan: NetworkPlan, writableDatabase: SQLiteDatabase) {
        val maxSize = writableDatabase.maximumSize
        val fileLength = File(writableDatabase.path).length()

        // Asks for twice the plan's file size to be free below the database size limit. For
        // example, with a limit of 100 MB, a database file of 90 MB and a plan of 6 MB, 12 > 10,
        // so the insert is refused.
        if (plan.fileSize.toLong() * 2 > maxSize - fileLength) {
            Timber.w("Cannot save network plan to database: not enough space available.")
            throw SQLiteException("Not enough space available for network plan")
        }

        // The statement lists the 16 non-id columns in ALL_COLUMNS order, so bind index n takes
        // ALL_COLUMNS[n]; use closes the statement after the insert.
        val stmt = writableDatabase.compileStatement(INSERT_SQL_STATEMENT)
        stmt.clearBindings()
        stmt.use { it.run {
            bindString(1, plan.planId)
            bindLong(2, plan.fileSize.toLong())
            bindString(3, plan.md5Hash)
            bindString(4, plan.title)
            bindBlob(5, plan.image)
            bindBlob(6, plan.thumbnail)
            bindString(7, formatDate(plan.validFrom))
            bindString(8, plan.provider)
            bindLong(9, plan.updateablePlanFileSize.toLong())
            // With no start date an empty string is stored instead of NULL. parseDate also maps
            // this to null, so the two storage forms read back the same.
            bindString(
                    10,
                    if (plan.downloadTaskStarted == null) "" else formatDate(plan.downloadTaskStarted)
            )
            bindLong(11, plan.sortIndex.toLong())
            bindDouble(12, plan.minLatitude)
            bindDouble(13, plan.maxLatitude)
            bindDouble(14, plan.minLongitude)
            bindDouble(15, plan.maxLongitude)
            bindDouble(16, plan.rotationAngle)
            executeInsert()
        } }
    }

    override fun newMapsCount(): Int {
        // Only the row count is used, so the selected columns and DISTINCT matter only in how rows
        // are counted.
        val cursor: Cursor =
                database.readableDatabase.query(
                    /* distinct = */
                    true,
                    /* table = */
                    TABLE_NAME,
                    /* columns = */
                    ALL_COLUMNS,
                    /* selection = */
                    "$COLUMN_PLAN_UPDATEABLE_PLAN_FILE_SIZE" + "> 0",
                    /* selectionArgs = */
                    null,
                    /* groupBy = */
                    null,
                    /* having = */
                    null,
                    /* orderBy = */
                    null,
                    /* limit = */
                    null
                )

        val count = cursor.count
        cursor.close()
        return count
    }

    companion object {

        private val TAG = SQLiteNetworkPlansRepository::class.java.simpleName

        /**
         * These names are shared with the schema, upgrade and query strings below, so a renamed
         * constant changes the column that every one of them addresses.
         */
        val TABLE_NAME = "network_plans"
        val COLUMN_SEQ_ID = "_id"
        val COLUMN_PLAN_FILE_SIZE = "plan_file_size"
        val COLUMN_PLAN_PLAN_ID = "plan_plan_id"
        val COLUMN_PLAN_TITLE = "plan_title"
        val COLUMN_PLAN_MD5_HASH = "plan_md5_hash"
        val COLUMN_PLAN_VALID_FROM = "plan_valid_from"
        val COLUMN_PLAN_PROVIDER = "plan_provider"
        val COLUMN_PLAN_THUMBNAIL = "plan_thumbnail"
        val COLUMN_PLAN_IMAGE = "plan_image"
        val COLUMN_PLAN_UPDATEABLE_PLAN_FILE_SIZE = "plan_updateable_plan_file_size"
        val COLUMN_PLAN_DOWNLOAD_TASK_STARTED = "plan_download_task_started"
        val COLUMN_PLAN_SORT_INDEX = "plan_sort_index"
        val COLUMN_MIN_LATITUDE = "min_latitude"
        val COLUMN_MAX_LATITUDE = "max_latitude"
        val COLUMN_MIN_LONGITUDE = "min_longitude"
        val COLUMN_MAX_LONGITUDE = "max_longitude"
        val COLUMN_ROTATION_ANGLE = "rotation_angle"
        /**
         * The order of this array fixes the cursor indexes in convertToPlan and the bind indexes
         * in create. A column inserted or moved here must be matched in both places.
         */
        val ALL_COLUMNS = arrayOf(
            COLUMN_SEQ_ID,
            COLUMN_PLAN_PLAN_ID,
            COLUMN_PLAN_FILE_SIZE,
            COLUMN_PLAN_MD5_HASH,
            COLUMN_PLAN_TITLE,
            COLUMN_PLAN_IMAGE,
            COLUMN_PLAN_THUMBNAIL,
            COLUMN_PLAN_VALID_FROM,
            COLUMN_PLAN_PROVIDER,
            COLUMN_PLAN_UPDATEABLE_PLAN_FILE_SIZE,
            COLUMN_PLAN_DOWNLOAD_TASK_STARTED,
            COLUMN_PLAN_SORT_INDEX,
            COLUMN_MIN_LATITUDE,
            COLUMN_MAX_LATITUDE,
            COLUMN_MIN_LONGITUDE,
            COLUMN_MAX_LONGITUDE,
            COLUMN_ROTATION_ANGLE
        )

        val ALL_COLUMNS_WITHOUT_DATA = arrayOf(
            COLUMN_SEQ_ID,
            COLUMN_PLAN_PLAN_ID,
            COLUMN_PLAN_FILE_SIZE,
            COLUMN_PLAN_MD5_HASH,
            COLUMN_PLAN_TITLE,
            COLUMN_PLAN_THUMBNAIL,
            COLUMN_PLAN_VALID_FROM,
            COLUMN_PLAN_PROVIDER,
            COLUMN_PLAN_UPDATEABLE_PLAN_FILE_SIZE,
            COLUMN_PLAN_DOWNLOAD_TASK_STARTED,
            COLUMN_PLAN_SORT_INDEX,
            COLUMN_MIN_LATITUDE,
            COLUMN_MAX_LATITUDE,
            COLUMN_MIN_LONGITUDE,
            COLUMN_MAX_LONGITUDE,
            COLUMN_ROTATION_ANGLE
        )

        /**
         * The column order here differs from ALL_COLUMNS. That does no harm, because every query
         * names its columns and cursor positions follow the projection, not the table.
         */
        val TABLE_CREATE =
                "create table " + TABLE_NAME + "(" + COLUMN_SEQ_ID +
                        " integer primary key autoincrement, " + COLUMN_PLAN_TITLE +
                        " text not null, " + COLUMN_PLAN_VALID_FROM +
                        " text, " + COLUMN_PLAN_THUMBNAIL + " blob, " + COLUMN_PLAN_PROVIDER +
                        " text, " + COLUMN_PLAN_PLAN_ID + " text not null, " +
                        COLUMN_PLAN_MD5_HASH + " text, " + COLUMN_PLAN_IMAGE + " blob, " +
                        COLUMN_PLAN_FILE_SIZE + " int, " +
                        COLUMN_PLAN_UPDATEABLE_PLAN_FILE_SIZE + " int, " +
                        COLUMN_PLAN_DOWNLOAD_TASK_STARTED + " text, " +
                        COLUMN_PLAN_SORT_INDEX + " int, " +
                        COLUMN_MIN_LATITUDE + " double not null DEFAULT 0.0, " +
                        COLUMN_MAX_LATITUDE + " double not null DEFAULT 0.0, " +
                        COLUMN_MIN_LONGITUDE + " double not null DEFAULT 0.0, " +
                        COLUMN_MAX_LONGITUDE + " double not null DEFAULT 0.0, " +
                        COLUMN_ROTATION_ANGLE + " double not null DEFAULT 0.0 );"

        val TABLE_DROP = "DROP TABLE IF EXISTS $TABLE_NAME"

        /**
         * The five ALTER statements add the bounding-box and rotation columns one at a time. Their
         * NOT NULL DEFAULT 0.0 fills existing rows with 0.0.
         */
        val ALTER_TABLE_1 =
                "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_MIN_LATITUDE double not null DEFAULT 0.0; "
        val ALTER_TABLE_2 =
                "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_MAX_LATITUDE double not null DEFAULT 0.0; "
        val ALTER_TABLE_3 =
                "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_MIN_LONGITUDE double not null DEFAULT 0.0; "
        val ALTER_TABLE_4 =
                "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_MAX_LONGITUDE double not null DEFAULT 0.0; "
        val ALTER_TABLE_5 =
                "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_ROTATION_ANGLE double not null DEFAULT 0.0; "

        /**
         * Sets the updateable file size to 0 in every row, after which newMapsCount returns 0.
         */
        val UPDATE_TABLE_REMOVE_UPDATEABLE_FILESIZE =
                "UPDATE $TABLE_NAME SET $COLUMN_PLAN_UPDATEABLE_PLAN_FILE_SIZE=0"

        private const val SEP = ","

        /**
         * This initializer calls allColumnsList, which reads ALL_COLUMNS. It has to stay below
         * ALL_COLUMNS, because companion properties are initialized in declaration order and
         * ALL_COLUMNS would still be unset otherwise.
         */
        private val INSERT_SQL_STATEMENT: String = StringBuilder().run {
            append("INSERT INTO ")
            append(TABLE_NAME)
            append('(')
            // Do not write out COLUMN_SEQ_ID because this is the primary key which is set automatically.
            append(allColumnsList())
            append(')')
            append(" VALUES (")
            // Do not write out COLUMN_SEQ_ID because this is the primary key which is set automatically.
            append(allColumnsPlaceholderList())
            append(");")

            toString()
        }

        /**
         * One formatter is shared by parseDate and formatDate, so stored dates always have this
         * 19-character text layout.
         */
        private val SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)

        /**
         * Returns null for a null or empty string. Text that cannot be parsed is logged and
         * replaced by the current time, not null.
         */
        private fun parseDate(str: String?): Date? {
            if (str == null || str.isEmpty()) {
                return null
            }
            try {
                return SDF.parse(str)
            } catch (e: ParseException) {
                Timber.w("Failed to parse datetime value $str")
            }
            return Date()
        }

        /**
         * A null date is written as the current time, so no call through this function ever stores
         * an empty value.
         */
        private fun formatDate(date: Date?): String = if (date == null) SDF.format(Date()) else SDF.format(
            date
        )

        // Do not write out COLUMN_SEQ_ID because this is the primary key which is set automatically.
        fun allColumnsList(): String = StringBuilder().run {
            for (i in 1 until ALL_COLUMNS.size) {
                append(ALL_COLUMNS[i])
                append(SEP)
            }

            // Delete at the end the useless SEP separator being added to the end of the string builder.
            deleteCharAt(length - 1)

            toString()
        }

        // Do not write out COLUMN_SEQ_ID because this is the primary key which is set automatically.
        fun allColumnsPlaceholderList(): String = StringBuilder().run {
            for (i in 1 until ALL_COLUMNS.size) {
                append('?')
                append(SEP)
            }

            // Delete at the end the useless SEP separator being added to the end of the string builder.
            deleteCharAt(length - 1)

            toString()
        }
    }
}
