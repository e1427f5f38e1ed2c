/*
 * Persists two kinds of history entries in two SQLite tables reached through a shared
 * TransitDatabaseHelper: single locations, and trips between two locations. The companion holds
 * the schema and statement text, and hands the create and drop SQL to outside callers; the read
 * helpers map cursor rows back to model objects by column position. Trips store only the row ids
 * of their departure and destination locations, so getTripHistoryItems reads the trip rows first
 * and then fetches every referenced location in one query. A location still referenced by a trip
 * is only flagged by remove, and validate later deletes the flagged rows that no trip uses any
 * more. Every write runs in a transaction, and the update, favorite and insert methods copy the
 * new timestamp or row id onto the passed item only when a row was written.
 */
package app.history

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteStatement
import android.provider.BaseColumns
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class SqliteHistoryDao(context: Context) : HistoryStore {
    /**
     * Table and column names, the shared sort order and all SQL text live here; the four getters
     * expose the create and drop statements so table setup can happen outside this class.
     */
    companion object HistoryTableSchema {
        private val TRIPS_TABLE = "history_trips"
        private val LOCATIONS_TABLE = "history_locations"

        private val ID_COLUMN = BaseColumns._ID
        private val LOC_ID_COLUMN = "loc_id"
        private val LOC_NAME_COLUMN = "loc_name"
        private val LOC_PLACE_COLUMN = "loc_place"
        private val LOC_HOUSE_NUMBER_COLUMN = "loc_house_number"
        private val LOC_ALIASES_COLUMN = "loc_aliases"
        private val LOC_LATITUDE_COLUMN = "loc_latitude"
        private val LOC_LONGITUDE_COLUMN = "loc_longitude"
        private val LOC_TYPE_COLUMN = "loc_type"
        private val LAST_MODIFIED_COLUMN = "last_modified"
        private val FAVORITE_COLUMN = "favorite"
        private val DEPARTURE_ID_COLUMN = "loc_id_departure"
        private val DESTINATION_ID_COLUMN = "loc_id_destination"
        private val CUSTOM_NAME_COLUMN = "custom_name"

        /**
         * Only the locations table has this column; trip rows carry no status.
         */
        private val STATUS_COLUMN = "status"

        /**
         * Favorites (1) sort before non-favorites (0), and within each group the newest
         * last_modified comes first; datetime() reads the stored "yyyy-MM-dd HH:mm:ss" text as a
         * time value.
         */
        private val ORDER_BY =
            FAVORITE_COLUMN + " DESC, datetime(" + LAST_MODIFIED_COLUMN + ") DESC"
        /**
         * readLocation reads these columns by index (0 is _id, 8 is type, 9 is last_modified, 10
         * is favorite), so reordering this array breaks it; status is deliberately not selected.
         */
        private val LOCATION_COLUMNS = arrayOf(
            ID_COLUMN,
            LOC_ID_COLUMN,
            LOC_NAME_COLUMN,
            LOC_HOUSE_NUMBER_COLUMN,
            LOC_PLACE_COLUMN,
            LOC_ALIASES_COLUMN,
            LOC_LATITUDE_COLUMN,
            LOC_LONGITUDE_COLUMN,
            LOC_TYPE_COLUMN,
            LAST_MODIFIED_COLUMN,
            FAVORITE_COLUMN
        )
        /**
         * readTrip depends on this order: 0 is _id, 1 and 2 are the location ids, 3 is the name, 4
         * is the timestamp and 5 is the favorite flag.
         */
        private val TRIP_COLUMNS = arrayOf(
            ID_COLUMN,
            DEPARTURE_ID_COLUMN,
            DESTINATION_ID_COLUMN,
            CUSTOM_NAME_COLUMN,
            LAST_MODIFIED_COLUMN,
            FAVORITE_COLUMN
        )

        /**
         * Used both to write last_modified and to parse it back; the pattern matches the text form
         * SQLite's datetime() accepts, which ORDER_BY relies on.
         */
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)
        private val COMMA = ","
        private val DROP_LOCATIONS_SQL = "DROP TABLE IF EXISTS " + LOCATIONS_TABLE
        /**
         * loc_id keeps the item's own id string, separate from the autoincrement _id that trip
         * rows reference; status defaults to EXISTS (1) when omitted.
         */
        private val CREATE_LOCATIONS_SQL =
            ("create table " + LOCATIONS_TABLE
                    + "(" + ID_COLUMN + " integer primary key autoincrement, "
                    + LOC_ID_COLUMN + " text not null, "
                    + LOC_NAME_COLUMN + " text not null, "
                    + LOC_HOUSE_NUMBER_COLUMN + " text, "
                    + LOC_PLACE_COLUMN + " text, "
                    + LOC_ALIASES_COLUMN + " text, "
                    + LOC_LATITUDE_COLUMN + " double, "
                    + LOC_LONGITUDE_COLUMN + " double,"
                    + LOC_TYPE_COLUMN + " text not null, "
                    + LAST_MODIFIED_COLUMN + " datetime not null, "
                    + FAVORITE_COLUMN + " integer default 0, "
                    + STATUS_COLUMN + " integer default " + RowStatus.EXISTS.id
                    + ");")
        /**
         * insert binds these eleven placeholders by position, from 1 for loc_id through 11 for
         * status.
         */
        private val INSERT_LOCATION_SQL = ("INSERT INTO " + LOCATIONS_TABLE
                + "(" + LOC_ID_COLUMN
                + COMMA + LOC_NAME_COLUMN
                + COMMA + LOC_HOUSE_NUMBER_COLUMN
                + COMMA + LOC_PLACE_COLUMN
                + COMMA + LOC_ALIASES_COLUMN
                + COMMA + LOC_LATITUDE_COLUMN
                + COMMA + LOC_LONGITUDE_COLUMN
                + COMMA + LOC_TYPE_COLUMN
                + COMMA + LAST_MODIFIED_COLUMN
                + COMMA + FAVORITE_COLUMN
                + COMMA + STATUS_COLUMN
                + ") VALUES (?,?,?,?,?,?,?,?,?,?,?);")
        private val DROP_TRIPS_SQL = "DROP TABLE IF EXISTS " + TRIPS_TABLE
        /**
         * The departure and destination columns hold _id values of the locations table; no foreign
         * key is declared, so remove and validate check references themselves.
         */
        private val CREATE_TRIPS_SQL =
            ("create table " + TRIPS_TABLE
                    + "(" + ID_COLUMN + " integer primary key autoincrement, "
                    + DEPARTURE_ID_COLUMN + " integer not null, "
                    + DESTINATION_ID_COLUMN + " integer not null, "
                    + CUSTOM_NAME_COLUMN + " text, "
                    + LAST_MODIFIED_COLUMN + " datetime not null, "
                    + FAVORITE_COLUMN + " integer default 0" + ");")

        /**
         * insert's trip branch binds these five placeholders by position.
         */
        private val INSERT_TRIP_SQL = ("INSERT INTO " + TRIPS_TABLE
                + "(" + DEPARTURE_ID_COLUMN
                + COMMA + DESTINATION_ID_COLUMN
                + COMMA + CUSTOM_NAME_COLUMN
                + COMMA + LAST_MODIFIED_COLUMN
                + COMMA + FAVORITE_COLUMN
                + ") VALUES (?,?,?,?,?);")

        /**
         * isUsedInTrip fills both %d with the same id, so a location counts once for every trip
         * that uses it at either end.
         */
        private val COUNT_TRIP_USES_SQL =
            "select count(" + ID_COLUMN + ") from " + TRIPS_TABLE + " where " + DEPARTURE_ID_COLUMN + "=%d OR " + DESTINATION_ID_COLUMN + "=%d"

        fun getDropLocationsSql(): String {
            return DROP_LOCATIONS_SQL
        }

        fun getCreateLocationsSql(): String {
            return CREATE_LOCATIONS_SQL
        }

        fun getDropTripsSql(): String {
            return DROP_TRIPS_SQL
        }

        fun getCreateTripsSql(): String {
            return CREATE_TRIPS_SQL
        }
    }

    /**
     * Values stored in the status column. EXISTS rows appear in findLocationHistory.
     * DELETED_BUT_USED_IN_TRIP rows are hidden there but still load by id for trips, until
     * validate removes them.
     */
    private enum class RowStatus(val id: Int) {
        EXISTS(1), DELETED_BUT_USED_IN_TRIP(2)
    }

    // Raw row of the trips table; the locations are only referenced by their ids
    private inner class TripRecord {
        var uniqueId: Long? = null
        /**
         * Holds the _id of a row in the locations table, not the location's loc_id string.
         */
        var departureId: Long? = null
        var destinationId: Long? = null
        var customName: String? = null
        var lastModified: Date? = null
        var isFavorite: Boolean = false
    }

    private val helper: TransitDatabaseHelper

    init {
        // Each method asks the helper for a readable or writable database at call time rather than
        // keeping one open.
        helper = TransitDatabaseHelper.getInstance(context)
    }

    /**
     * Expects the cursor on a row selected with LOCATION_COLUMNS, because every field is read by
     * position.
     */
    private fun readLocation(cursor: Cursor): LocationHistoryItem {
        val history = LocationHistoryItem()
        history.uniqueId = cursor.getLong(0)
        history.id = cursor.getString(1)
        history.name = cursor.getString(2)
        history.houseNumber = cursor.getString(3)
        history.place = cursor.getString(4)
        history.aliases = cursor.getString(5)
        history.latitude = cursor.getDouble(6)
        history.longitude = cursor.getDouble(7)

        val typeName = cursor.getString(8)
        // valueOf throws if the stored name matches no constant; insert stores locationType.name,
        // so renaming a constant makes older rows unreadable.
        history.locationType = Location.LocationType.valueOf(typeName)

        // An unparsable timestamp is only logged; the item is returned with a null lastModified
        // rather than failing the whole query.
        var parsed: Date?
        try {
            parsed = DATE_FORMAT.parse(cursor.getString(9))
        } catch (e: Exception) {
            Timber.d("Failed to parse stored lastmodified datetime")
            parsed = null
        }
        history.lastModified = parsed
        // Only a stored 1 means favorite; any other value reads as false.
        history.isFavorite = cursor.getInt(10) == 1
        return history
    }

    /**
     * Expects a row selected with TRIP_COLUMNS; the location ids stay raw here and are resolved by
     * getTripHistoryItems.
     */
    private fun readTrip(cursor: Cursor): TripRecord {
        val record = TripRecord()
        record.uniqueId = cursor.getLong(0)
        record.departureId = cursor.getLong(1)
        record.destinationId = cursor.getLong(2)
        record.customName = cursor.getString(3)
        var parsed: Date?
        try {
            parsed = DATE_FORMAT.parse(cursor.getString(4))
        } catch (e: Exception) {
            Timber.d("Failed to parse stored lastmodified datetime")
            parsed = null
        }
        record.lastModified = parsed
        record.isFavorite = cursor.getInt(5) == 1
        return record
    }

    /**
     * Builds one placeholder per id, e.g. ids 4 and 9 give "_id IN (?,?)" with args "4" and "9".
     * There is no status filter, so rows flagged as deleted but used in a trip still resolve.
     */
    private fun loadLocationsById(vararg locationIds: Long): Map<Long, LocationHistoryItem> {
        Placeholder.noOp()
        val result = HashMap<Long, LocationHistoryItem>()
        val args = HashSet<String>()
        val builder = StringBuilder(ID_COLUMN)
        builder.append(" IN (")
        if (locationIds.isNotEmpty()) {
            for (i in locationIds.indices) {
                if (i != 0) {
                    builder.append(",")
                }
                builder.append("?")
                args.add(java.lang.Long.toString(locationIds[i]))
            }
        }
        builder.append(")")
        // The ORDER_BY has no effect on the result, because rows end up in a map keyed by _id.
        helper.getReadableDatabase().query(
            true,
            LOCATIONS_TABLE,
            LOCATION_COLUMNS,
            builder.toString(),
            args.toTypedArray<String>(),
            null,
            null,
            ORDER_BY,
            null
        ).use { cursor ->
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val historyItem = readLocation(cursor)
                // readLocation always sets uniqueId from column 0, so the non-null assertion holds
                // for rows read here.
                result.put(historyItem.uniqueId!!, historyItem)
                cursor.moveToNext()
            }
        }
        return result
    }

    /**
     * Finds the ids of all entries of the location table that are marked as deleted but still used in a trip
     */
    private fun findDeletedIds(): List<Long> {
        Placeholder.noOp()
        val result = ArrayList<Long>()
        // Selects only rows with status 2, which remove sets when a location is still referenced
        // by a trip.
        val whereBuilder =
            STATUS_COLUMN + "=" + RowStatus.DELETED_BUT_USED_IN_TRIP.id

        helper.getReadableDatabase()
            .query(
                true,
                LOCATIONS_TABLE,
                arrayOf(ID_COLUMN),
                whereBuilder,
                null,
                null,
                null,
                null,
                null
            ).use { cursor ->
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    result.add(cursor.getLong(0))
                    cursor.moveToNext()
                }
            }
        return result
    }

    /**
     * Counts the trips using a location at either end, e.g. id 7 gives "... where
     * loc_id_departure=7 OR loc_id_destination=7"; Locale.ROOT keeps the formatted digits ASCII.
     */
    private fun isUsedInTrip(locationHistoryItemUniqueId: Long): Boolean {
        Placeholder.noOp()
        val countQuery =
            String.format(Locale.ROOT, COUNT_TRIP_USES_SQL, locationHistoryItemUniqueId, locationHistoryItemUniqueId)
        helper.getReadableDatabase().compileStatement(countQuery).use { query ->
            return query.simpleQueryForLong() > 0
        }
    }

    /**
     * Maps a history item's type to its table; any other type throws, and inside the write methods
     * that throw happens before setTransactionSuccessful, so the transaction ends without
     * committing.
     */
    private fun tableFor(historyItem: HistoryItem): String {
        if (historyItem is TripHistoryItem) {
            return TRIPS_TABLE
        } else if (historyItem is LocationHistoryItem) {
            return LOCATIONS_TABLE
        } else {
            throw IllegalArgumentException("instance of historyItem is unknown!")
        }
    }

    /**
     * For two types the where clause becomes "loc_type IN (?,?) and status=1", so flagged rows are
     * hidden. Results keep the favorites-first, newest-first order of ORDER_BY.
     */
    override fun findLocationHistory(vararg locationType: Location.LocationType): List<LocationHistoryItem> {
        Placeholder.noOp()
        val result = ArrayList<LocationHistoryItem>()
        val args = HashSet<String>()
        val builder = StringBuilder(LOC_TYPE_COLUMN)
        builder.append(" IN (")
        if (locationType.isNotEmpty()) {
            for (i in locationType.indices) {
                if (i != 0) {
                    builder.append(",")
                }
                builder.append("?")
                args.add(locationType[i].name)
            }
        }
        builder.append(") and ").append(STATUS_COLUMN).append("=").append(RowStatus.EXISTS.id)
        helper.getReadableDatabase().query(
            true,
            LOCATIONS_TABLE,
            LOCATION_COLUMNS,
            builder.toString(),
            args.toTypedArray<String>(),
            null,
            null,
            ORDER_BY,
            null
        ).use { cursor ->
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                result.add(readLocation(cursor))
                cursor.moveToNext()
            }
        }
        return result
    }

    /**
     * Only last_modified changes, so the entry moves to the top of its favorite group under
     * ORDER_BY; the in-memory timestamp is set only if a row with that _id matched.
     */
    override fun update(historyItemAlreadyInList: HistoryItem) {
        Placeholder.noOp()
        val args = arrayOf(historyItemAlreadyInList.uniqueId.toString())
        val values = ContentValues()
        val lastModified = Date()
        values.put(LAST_MODIFIED_COLUMN, DATE_FORMAT.format(lastModified))
        val database = helper.getWritableDatabase()
        database.beginTransaction()
        val rowid: Int
        try {
            rowid =
                database.update(tableFor(historyItemAlreadyInList), values, ID_COLUMN + "=?", args)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        if (rowid > 0) {
            historyItemAlreadyInList.setLastModified(lastModified)
        }
    }

    /**
     * Clears the flag and refreshes the timestamp in one update; it returns null when no row has
     * the item's _id, leaving the item unchanged.
     */
    override fun removeFavorite(historyItem: HistoryItem): HistoryItem? {
        Placeholder.noOp()
        val args = arrayOf(historyItem.uniqueId.toString())
        val values = ContentValues()
        values.put(FAVORITE_COLUMN, 0)
        val lastModified = Date()
        values.put(LAST_MODIFIED_COLUMN, DATE_FORMAT.format(lastModified))
        var rowid = 0
        val database = helper.getWritableDatabase()
        database.beginTransaction()
        try {
            rowid = database.update(tableFor(historyItem), values, ID_COLUMN + "=?", args)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        if (rowid > 0) {
            historyItem.setLastModified(lastModified)
            historyItem.isFavorite = false
            return historyItem
        } else {
            return null
        }
    }

    /**
     * Works in two phases: it reads every trip row while collecting the distinct location ids in a
     * set, then resolves them all with a single loadLocationsById call.
     */
    override fun getTripHistoryItems(): List<TripHistoryItem> {
        Placeholder.noOp()
        val result = ArrayList<TripHistoryItem>()
        val tripRecords = ArrayList<TripRecord>()
        val tripLocationIds = HashSet<Long>()
        helper.getReadableDatabase().query(
            true, TRIPS_TABLE, TRIP_COLUMNS, null,
            null, null, null, ORDER_BY, null
        ).use { cursor ->
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val tripRecord = readTrip(cursor)
                // readTrip always sets both ids from the cursor, so these assertions hold for rows
                // read here.
                tripLocationIds.add(tripRecord.departureId!!)
                tripLocationIds.add(tripRecord.destinationId!!)
                tripRecords.add(tripRecord)
                cursor.moveToNext()
            }
        }
        val idArray = tripLocationIds.toLongArray()
        val historyItemsById = loadLocationsById(*idArray)
        for (record in tripRecords) {
            val historyItem = TripHistoryItem()
            historyItem.uniqueId = record.uniqueId
            // If a referenced location row is gone, the map lookup yields null for that end of the
            // trip.
            historyItem.departureLocation = historyItemsById[record.departureId]
            historyItem.destinationLocation = historyItemsById[record.destinationId]
            historyItem.customName = record.customName
            historyItem.isFavorite = record.isFavorite
            historyItem.lastModified = record.lastModified
            result.add(historyItem)
        }

        return result
    }


    /**
     * Mirrors removeFavorite: it sets favorite to 1 and refreshes last_modified, and returns null
     * when no row matched.
     */
    override fun addFavorite(historyItem: HistoryItem): HistoryItem? {
        Placeholder.noOp()
        val args = arrayOf(historyItem.uniqueId.toString())
        val values = ContentValues()
        values.put(FAVORITE_COLUMN, 1)
        val lastModified = Date()
        values.put(LAST_MODIFIED_COLUMN, DATE_FORMAT.format(lastModified))
        var updatedRows: Int
        val database = helper.getWritableDatabase()
        database.beginTransaction()
        try {
            updatedRows =
                database.update(tableFor(historyItem), values, ID_COLUMN + "=?", args)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        if (updatedRows > 0) {
            historyItem.setLastModified(lastModified)
            historyItem.isFavorite = true
            return historyItem
        } else {
            return null
        }
    }

    /**
     * A location used by a trip gets status 2 instead of being deleted, so trips keep resolving it
     * while findLocationHistory hides it. Removing a trip deletes only the trip row, and validate
     * later cleans up any flagged locations it referenced.
     */
    override fun remove(historyItem: HistoryItem): Boolean {
        Placeholder.noOp()
        val isUsedInTrip: Boolean
        if (historyItem is LocationHistoryItem) {
            // The usage check runs before the write transaction starts, on the readable database.
            isUsedInTrip = isUsedInTrip(historyItem.uniqueId!!)
        } else {
            isUsedInTrip = false
        }
        val database = helper.getWritableDatabase()
        database.beginTransaction()
        var rowsAffected: Int
        try {
            if (isUsedInTrip) {
                val contentValues = ContentValues()
                contentValues.put(STATUS_COLUMN, RowStatus.DELETED_BUT_USED_IN_TRIP.id)
                rowsAffected = database.update(
                    tableFor(historyItem),
                    contentValues,
                    ID_COLUMN + "=?",
                    arrayOf(historyItem.uniqueId!!.toString())
                )
            } else {
                rowsAffected = database.delete(
                    tableFor(historyItem),
                    ID_COLUMN + "=?",
                    arrayOf(historyItem.uniqueId.toString())
                )
            }

            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        return rowsAffected > 0
    }

    /**
     * Compiles and binds the statement for the item's type first, then executes it inside a
     * transaction; the statement is closed in the finally block whether or not the insert
     * succeeds.
     */
    override fun insert(historyItem: HistoryItem): HistoryItem? {
        Placeholder.noOp()
        var rowid = -1L
        val lastModified = Date()
        val database = helper.getWritableDatabase()
        var statement: SQLiteStatement? = null
        if (historyItem is LocationHistoryItem) {
            statement = database.compileStatement(INSERT_LOCATION_SQL)
            statement!!.clearBindings()
            statement.bindString(1, historyItem.id)
            statement.bindString(2, historyItem.name)
            // Blank or null house number, place and aliases are all stored as NULL rather than as
            // empty text.
            if (historyItem.houseNumber.isNullOrBlank()) {
                statement.bindNull(3)
            } else {
                statement.bindString(3, historyItem.houseNumber)
            }
            if (historyItem.place.isNullOrBlank()) {
                statement.bindNull(4)
            } else {
                statement.bindString(4, historyItem.place)
            }
            if (historyItem.aliases.isNullOrBlank()) {
                statement.bindNull(5)
            } else {
                statement.bindString(5, historyItem.aliases)
            }

            // A current-position location stores no coordinates, so both latitude and longitude
            // are bound as NULL.
            if (historyItem.locationType === Location.LocationType.CURRENT_POSITION) {
                statement.bindNull(6)
            } else {
                statement.bindDouble(6, historyItem.latitude)
            }
            if (historyItem.locationType === Location.LocationType.CURRENT_POSITION) {
                statement.bindNull(7)
            } else {
                statement.bindDouble(7, historyItem.longitude)
            }
            statement.bindString(8, historyItem.locationType!!.name)
            statement.bindString(9, DATE_FORMAT.format(lastModified))
            statement.bindLong(10, (if (historyItem.isFavorite()) 1 else 0).toLong())
            statement.bindLong(11, RowStatus.EXISTS.id.toLong())
        } else if (historyItem is TripHistoryItem) {
            statement = database.compileStatement(INSERT_TRIP_SQL)
            statement!!.clearBindings()
            // Both locations must already have been inserted so that they carry a uniqueId;
            // otherwise these assertions throw before any transaction starts.
            statement.bindLong(1, historyItem.departureLocation!!.uniqueId!!)
            statement.bindLong(2, historyItem.destinationLocation!!.uniqueId!!)
            if (historyItem.customName.isNullOrBlank()) {
                statement.bindNull(3)
            } else {
                statement.bindString(3, historyItem.customName)
            }
            statement.bindString(4, DATE_FORMAT.format(lastModified))
            statement.bindLong(5, (if (historyItem.isFavorite()) 1 else 0).toLong())
        } else {
            throw IllegalArgumentException("instance of historyItem is unknown!")
        }
        database.beginTransaction()
        try {
            rowid = statement.executeInsert()

            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            statement.close()
        }
        // executeInsert returns -1 on failure, so the row id and timestamp are copied onto the
        // item only after a successful insert.
        if (rowid > -1) {
            historyItem.setUniqueId(rowid)
            historyItem.setLastModified(lastModified)
            return historyItem
        } else {
            return null
        }

    }

    /**
     * Returns the number of location rows deleted. For example, if ids 3 and 8 are flagged and a
     * trip still uses 8, the clause becomes "_id IN (?)" with arg "3" and the result is 1; id 8
     * stays flagged for a later run.
     */
    override fun validate(): Int {
        Placeholder.noOp()
        val deletedLocationIds = findDeletedIds()
        if (deletedLocationIds.isEmpty()) {
            return 0
        }
        val locationIdsToDelete = ArrayList<String>()
        val whereClause = StringBuilder(ID_COLUMN)
        whereClause.append(" IN (")
        var counter = 0
        for (id in deletedLocationIds) {
            if (!isUsedInTrip(id)) {
                locationIdsToDelete.add(id.toString())
                if (counter != 0) {
                    whereClause.append(",")
                }
                whereClause.append("?")
                counter++
            }
        }
        whereClause.append(")")
        val database = helper.getWritableDatabase()
        database.beginTransaction()
        try {
            val deletedLocations = database.delete(
                LOCATIONS_TABLE, whereClause.toString(), locationIdsToDelete
                    .toTypedArray<String>()
            )

            database.setTransactionSuccessful()
            return deletedLocations
        } finally {
            database.endTransaction()
        }
    }
}
