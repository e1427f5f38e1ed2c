/*
 * Stores the user's recent and favourite locations and trips in two SQLite tables and rebuilds
 * model objects from their rows. Location rows carry a status column: a location deleted while a
 * trip still points at it is only marked, so it is hidden from the location listing but can still
 * be loaded by _id, and deleteOrphanedHistoryItems purges it once no trip references it. Trip rows
 * hold only the _id values of their departure and destination location rows, so those locations
 * must be inserted first, and findTripHistoryItems resolves them in a second query. Each write
 * runs in its own transaction; inserts, favourite changes and setModified also stamp
 * last_modified, which together with the favourite flag sets the listing order.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.repositories

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.Validate

import timber.log.Timber

class SQLiteHistoryRepository(context: Context) : IHistoryRepository {
    /**
     * All reads and writes go through the helper returned by Database.getInstance; the create and
     * drop strings in the companion describe the tables it works on.
     */
    private val database = Database.getInstance(context)

    /**
     * Returns only rows whose status is EXISTS, so soft-deleted locations kept for trips never
     * show up here. Rows are ordered favourites first, then newest last_modified first.
     */
    override fun findLocationHistoryItemByType(vararg locationType: Location.LocationType): List<LocationHistoryItem> {
        Validate.notNull(locationType, "locationType must not be null")

        val locationHistoryItems = mutableListOf<LocationHistoryItem>()

        // Type names are collected as the bound arguments while one "?" is written per vararg, so
        // the names never enter the SQL text itself. For two types the selection becomes "loc_type
        // IN (?,?) and status=1".
        val set = HashSet<String>()
        val selection = StringBuilder(COLUMN_LOC_TYPE).apply {
            append(" IN (")

            if (locationType.isNotEmpty()) {
                locationType.forEachIndexed { index, s ->
                    if (index != 0) {
                        append(SEP)
                    }
                    append("?")
                    set.add(s.name)
                }
            }

            // The status id is appended as a literal number rather than bound, because it comes
            // from the private enum and not from the caller.
            append(") and ").append(COLUMN_STATUS).append("=").append(ItemStatus.EXISTS.id)
        }

        database.readableDatabase.run {
            query(
                true, TABLE_NAME_LOCATIONS, TABLE_LOCATIONS_ALL_COLUMNS, selection.toString(),
                set.toTypedArray(), null, null, ORDER_BY_FAVORITE_AND_DATETIME, null
            ).apply {
                // The cursor is walked from first to after-last; on an empty result moveToFirst
                // leaves isAfterLast true, so the loop body never runs and an empty list is
                // returned.
                moveToFirst()
                while (!isAfterLast) {
                    locationHistoryItems.add(convertToLocationHistoryItem(this))
                    moveToNext()
                }
                close()
            }
        }

        return locationHistoryItems
    }

    /**
     * Unlike the type lookup, this selection has no status filter, so locations marked
     * DELETED_BUT_USED_IN_TRIP are still returned and trips can keep showing them. The result is
     * keyed by _id, so the query's ordering does not matter to callers.
     */
    private fun findLocationHistoryItemByUniqueId(vararg uniqueIds: Long): Map<Long, LocationHistoryItem> {
        Validate.notNull(uniqueIds, "uniqueIds must not be null")

        val locationHistoryItemMap = mutableMapOf<Long, LocationHistoryItem>()

        val set = HashSet<String>()
        val selection = StringBuilder(COLUMN_SEQ_ID).apply {
            append(" IN (")

            if (uniqueIds.isNotEmpty()) {
                uniqueIds.forEachIndexed { index, uniqueId ->
                    if (index != 0) {
                        append(SEP)
                    }
                    append("?")
                    // Ids are bound as strings; SQLite's column affinity makes them compare as
                    // integers against the integer _id column.
                    set.add(uniqueId.toString())
                }
            }

            append(")")
        }

        database.readableDatabase.run {
            query(
                true, TABLE_NAME_LOCATIONS, TABLE_LOCATIONS_ALL_COLUMNS, selection.toString(),
                set.toTypedArray(), null, null, ORDER_BY_FAVORITE_AND_DATETIME, null
            ).apply {
                moveToFirst()
                while (!isAfterLast) {
                    convertToLocationHistoryItem(this).apply {
                        // The uniqueId is always set from column 0 by
                        // convertToLocationHistoryItem, which is why the non-null assertion holds
                        // here.
                        locationHistoryItemMap[this.uniqueId!!] = this
                    }
                    moveToNext()
                }
                close()
            }
        }

        return locationHistoryItemMap
    }

    /**
     * Works in two passes: first all trip rows are read into id-based holders while their location
     * ids are gathered in a set, then one query loads every referenced location at once instead of
     * one query per trip.
     */
    override fun findTripHistoryItems(): List<TripHistoryItem> {
        val tripHistoryItems = mutableListOf<TripHistoryItem>()
        val tripHistoryItemsIdBased = mutableListOf<TripHistoryItemIdBased>()
        val uniqueIdsLocations = HashSet<Long>()

        database.readableDatabase.run {
            query(
                true, TABLE_NAME_TRIPS, TABLE_TRIPS_ALL_COLUMNS, null, null,
                null, null, ORDER_BY_FAVORITE_AND_DATETIME, null
            ).apply {
                moveToFirst()
                while (!isAfterLast) {
                    convertToTripHistoryItemIdBased(this).apply {
                        // The set removes duplicates, so a location used by several trips, or as
                        // both ends of one trip, is fetched only once.
                        uniqueIdsLocations.add(departureLocationHistoryItemUniqueId!!)
                        uniqueIdsLocations.add(destinationLocationHistoryItemUniqueId!!)

                        tripHistoryItemsIdBased.add(this)
                    }
                    moveToNext()
                }
                close()
            }
        }

        // The trip rows keep the favourite-then-newest order of the first query; the map only
        // supplies the location objects.
        val locationHistoryItems = findLocationHistoryItemByUniqueId(*uniqueIdsLocations.toLongArray())
        tripHistoryItemsIdBased.forEach { tripHistoryItemIdBased ->
            tripHistoryItems.add(
                TripHistoryItem().apply {
                    uniqueId = tripHistoryItemIdBased.uniqueId
                    // A map miss yields null, so a trip whose location row no longer exists comes
                    // back with a null departure or destination rather than failing.
                    departureLocation = locationHistoryItems[tripHistoryItemIdBased.departureLocationHistoryItemUniqueId]
                    destinationLocation =
                        locationHistoryItems[tripHistoryItemIdBased.destinationLocationHistoryItemUniqueId]
                    customName = tripHistoryItemIdBased.customName
                    isFavorite = tripHistoryItemIdBased.favorite
                    lastModified = tripHistoryItemIdBased.lastModified
                }
            )
        }

        return tripHistoryItems
    }

    /**
     * Sets favorite to 1 and bumps last_modified, which moves the item to the top of the listing
     * order. The passed object is changed and returned only when a row matched; otherwise null is
     * returned and the object is left as it was.
     */
    override fun markAsFavorite(historyItem: HistoryItem): HistoryItem? {
        Validate.notNull(historyItem, "historyItem must not be null")

        // An item with a null uniqueId turns into the string "null" here, which matches no integer
        // _id, so the call ends in the null branch.
        val whereArgs = arrayOf(historyItem.uniqueId.toString())
        val now = Date()
        // The same Date instance is written to the row and later to the object, so both carry the
        // same timestamp.
        val values = ContentValues().apply {
            put(COLUMN_FAVORITE, 1)
            put(COLUMN_DATETIME, SDF.format(now))
        }

        var affectedRows = 0
        database.writableDatabase.run {
            beginTransaction()
            try {
                affectedRows = update(
                    tableByHistoryItem(historyItem),
                    values,
                    "$COLUMN_SEQ_ID=?",
                    whereArgs
                )
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }

        return if (affectedRows > 0) {
            historyItem.apply {
                lastModified = now
                isFavorite = true
            }
        } else {
            null
        }
    }

    /**
     * Mirror of markAsFavorite: clears the flag, bumps last_modified, and updates the object only
     * when the update hit a row.
     */
    override fun removeFavoriteMarker(historyItem: HistoryItem): HistoryItem? {
        Validate.notNull(historyItem, "historyItem must not be null")

        val whereArgs = arrayOf(historyItem.uniqueId.toString())
        val now = Date()
        val values = ContentValues().apply {
            put(COLUMN_FAVORITE, 0)
            put(COLUMN_DATETIME, SDF.format(now))
        }

        var affectedRows = 0
        database.writableDatabase.run {
            beginTransaction()
            try {
                affectedRows = update(
                    tableByHistoryItem(historyItem),
                    values,
                    "$COLUMN_SEQ_ID=?",
                    whereArgs
                )
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }

        return if (affectedRows > 0) {
            historyItem.apply {
                lastModified = now
                isFavorite = false
            }
        } else {
            null
        }
    }

    /**
     * Compiles the insert statement that fits the item's concrete type, binds its values by
     * position, then runs it in a transaction. On success the new row id becomes the item's
     * uniqueId and is returned with the item; any other HistoryItem subtype throws
     * IllegalArgumentException.
     */
    override fun insert(historyItem: HistoryItem): HistoryItem? {
        Validate.notNull(historyItem, "historyItem must not be null")

        val now = Date()
        var stmt: SQLiteStatement? = null
        database.writableDatabase.run {
            when (historyItem) {
                is LocationHistoryItem -> {
                    // Bind positions 1 to 11 follow the column order in
                    // TABLE_LOCATIONS_INSERT_SQL_STATEMENT; changing one requires changing the
                    // other.
                    stmt = compileStatement(TABLE_LOCATIONS_INSERT_SQL_STATEMENT)
                    stmt?.apply {
                        clearBindings()
                        bindString(1, historyItem.id)
                        bindString(2, historyItem.name)
                        // Blank house number, place or aliases are stored as SQL NULL rather than
                        // as empty or whitespace text.
                        if (StringUtils.isBlank(historyItem.houseNumber)) {
                            bindNull(3)
                        } else {
                            bindString(3, historyItem.houseNumber)
                        }
                        if (StringUtils.isBlank(historyItem.place)) {
                            bindNull(4)
                        } else {
                            bindString(4, historyItem.place)
                        }
                        if (StringUtils.isBlank(historyItem.aliases)) {
                            bindNull(5)
                        } else {
                            bindString(5, historyItem.aliases)
                        }
                        // A CURRENT_POSITION location is stored without coordinates, since both
                        // latitude and longitude are bound as NULL for it.
                        if (historyItem.locationType === Location.LocationType.CURRENT_POSITION) {
                            bindNull(6)
                        } else {
                            bindDouble(6, historyItem.latitude)
                        }
                        if (historyItem.locationType === Location.LocationType.CURRENT_POSITION) {
                            bindNull(7)
                        } else {
                            bindDouble(7, historyItem.longitude)
                        }
                        // locationType is required here; a null type fails with a
                        // NullPointerException before anything is written.
                        bindString(8, historyItem.locationType!!.name)
                        bindString(9, SDF.format(now))
                        bindLong(10, if (historyItem.isFavorite) 1 else 0.toLong())
                        // New locations always start with status EXISTS, so they appear in
                        // findLocationHistoryItemByType.
                        bindLong(11, ItemStatus.EXISTS.id.toLong())
                    }
                }

                is TripHistoryItem -> {
                    stmt = compileStatement(TABLE_TRIPS_INSERT_SQL_STATEMENT)
                    stmt?.apply {

                        clearBindings()
                        // Both locations must already be stored and carry their row id, otherwise
                        // the non-null assertions throw and no trip row is written.
                        bindLong(1, historyItem.departureLocation!!.uniqueId!!)
                        bindLong(2, historyItem.destinationLocation!!.uniqueId!!)
                        if (StringUtils.isBlank(historyItem.customName)) {
                            bindNull(3)
                        } else {
                            bindString(3, historyItem.customName)
                        }
                        bindString(4, SDF.format(now))
                        bindLong(5, if (historyItem.isFavorite) 1 else 0.toLong())
                    }
                }

                else -> throw IllegalArgumentException("instance of historyItem is unknown!")
            }

            // now execute insertion
            var uniqueId = -1L
            // Binding happens outside the transaction; only the actual insert is wrapped, and the
            // statement is closed in finally even when the insert throws.
            beginTransaction()
            try {
                // SQLiteStatement.executeInsert returns the new row id, or -1 when the insert did
                // not happen.
                uniqueId = stmt?.executeInsert()!!
                setTransactionSuccessful()
            } finally {
                endTransaction()
                stmt?.close()
            }
            // A result of -1 maps to null, leaving the item without a new uniqueId.
            return if (uniqueId > -1) {
                historyItem.apply {
                    this.uniqueId = uniqueId
                    lastModified = now
                }
            } else {
                null
            }
        }
    }

    /**
     * Trips are always removed outright. A location is removed outright only when no trip
     * references it; otherwise its status is set to DELETED_BUT_USED_IN_TRIP. Returns true when
     * one row was changed either way.
     */
    override fun delete(historyItem: HistoryItem): Boolean {
        Validate.notNull(historyItem, "historyItem must not be null")

        // The reference check runs before the write transaction starts, using the readable
        // database.
        val isLocationHidden = when (historyItem) {
            is LocationHistoryItem -> isLocationHistoryItemReferencedByTripHistoryItem(historyItem.uniqueId)
            else -> false
        }

        var affectedRows = 0
        database.writableDatabase.run {
            beginTransaction()
            try {
                // Marking instead of deleting keeps the row that findLocationHistoryItemByUniqueId
                // needs to rebuild the trips pointing at it.
                if (isLocationHidden) {
                    val values = ContentValues().apply {
                        put(COLUMN_STATUS, ItemStatus.DELETED_BUT_USED_IN_TRIP.id)
                    }
                    affectedRows = update(
                        tableByHistoryItem(historyItem),
                        values,
                        "$COLUMN_SEQ_ID=?",
                        arrayOf(historyItem.uniqueId.toString())
                    )
                } else {
                    affectedRows = delete(
                        tableByHistoryItem(historyItem),
                        "$COLUMN_SEQ_ID=?",
                        arrayOf(historyItem.uniqueId.toString())
                    )
                }
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
        return affectedRows > 0
    }

    /**
     * Purges soft-deleted locations that no trip references any more and returns how many rows
     * went away; zero when none are marked.
     */
    override fun deleteOrphanedHistoryItems(): Int {
        var affectedRows = 0
        val ids = findLocationHistoryItemsWithStatusDeleted()
        if (ids.isNotEmpty()) {

            var index = 0
            val set = mutableListOf<String>()
            val selection = StringBuilder(COLUMN_SEQ_ID).apply {
                append(" IN (")

                // Each marked id is checked one by one, and only unreferenced ids get a
                // placeholder and a bound argument. With marked ids 4, 7 and 9 where only 7 is
                // still used by a trip, the selection becomes "_id IN (?,?)" with arguments "4"
                // and "9".
                ids.forEach { id ->
                    if (!isLocationHistoryItemReferencedByTripHistoryItem(id)) {
                        set.add(id.toString())
                        // The post-increment counts only ids that were added, so the separator
                        // goes before every added placeholder except the first.
                        if (index++ != 0) {
                            append(SEP)
                        }
                        append("?")
                    }
                }

                append(")")
            }

            // The delete matches on _id alone; the ids already come from rows with the
            // soft-deleted status.
            database.writableDatabase.run {
                beginTransaction()
                try {
                    affectedRows =
                        delete(
                            TABLE_NAME_LOCATIONS,
                            selection.toString(),
                            set.toTypedArray()
                        )
                    setTransactionSuccessful()
                } finally {
                    endTransaction()
                }
            }
        }

        return affectedRows
    }

    /**
     * Counts trips whose departure or destination column equals the given location id; any count
     * above zero means the location is still in use.
     */
    private fun isLocationHistoryItemReferencedByTripHistoryItem(locationHistoryItemUniqueId: Long?): Boolean {
        Validate.notNull(locationHistoryItemUniqueId, "locationHistoryItemUniqueId must not be null")
        // The id is formatted with %d twice, once for each column; Locale.ROOT keeps the digits in
        // plain ASCII so the SQL stays valid.
        val stmt1 = String.format(Locale.ROOT, TABLE_TRIPS_COUNT_REFERENCED_HISTORY, locationHistoryItemUniqueId, locationHistoryItemUniqueId)
        val stmt = database.readableDatabase.compileStatement(stmt1)
        // use closes the compiled statement after the single-value query, even if the query
        // throws.
        val count = stmt.use { it.simpleQueryForLong() }
        return count > 0
    }

    /**
     * Returns the _id of every location whose status is DELETED_BUT_USED_IN_TRIP, in no particular
     * order.
     */
    private fun findLocationHistoryItemsWithStatusDeleted(): List<Long> {
        val ids = mutableListOf<Long>()
        database.readableDatabase.run {
            query(
                true,
                TABLE_NAME_LOCATIONS,
                arrayOf(COLUMN_SEQ_ID),
                "$COLUMN_STATUS=${ItemStatus.DELETED_BUT_USED_IN_TRIP.id}",
                null,
                null,
                null,
                null,
                null
            ).apply {
                moveToFirst()
                while (!isAfterLast) {
                    ids.add(getLong(0))
                    moveToNext()
                }
                close()
            }
        }
        return ids
    }

    /**
     * Only bumps last_modified, which moves an already stored item to the front of its group in
     * the favourite-then-newest order. The object's timestamp is updated only when a row matched.
     */
    override fun setModified(historyItemAlreadyInRepo: HistoryItem) {
        Validate.notNull(historyItemAlreadyInRepo, "historyItemAlreadyInRepo must not be null")

        val whereArgs = arrayOf(historyItemAlreadyInRepo.uniqueId.toString())
        val now = Date()
        val values = ContentValues().apply {
            put(COLUMN_DATETIME, SDF.format(now))
        }

        var affectedRows = 0
        database.writableDatabase.run {
            beginTransaction()
            try {
                affectedRows = update(
                    tableByHistoryItem(historyItemAlreadyInRepo),
                    values,
                    "$COLUMN_SEQ_ID=?",
                    whereArgs
                )
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }

        if (affectedRows > 0) {
            historyItemAlreadyInRepo.lastModified = now
        }
    }

    /**
     * Replaces the location's loc_id value while keeping its _id, so trips that reference the row
     * stay linked to it. Unlike the other updates it leaves last_modified unchanged and does not
     * report the result to the caller, only to the debug log.
     */
    override fun updateLocationHistoryItemId(historyItemAlreadyInRepo: LocationHistoryItem) {
        val whereArgs = arrayOf(historyItemAlreadyInRepo.uniqueId.toString())
        val values = ContentValues().apply {
            put(COLUMN_LOC_ID, historyItemAlreadyInRepo.id)
        }

        database.writableDatabase.run {
            var affectedRows = 0
            beginTransaction()
            try {
                affectedRows = update(
                    tableByHistoryItem(historyItemAlreadyInRepo),
                    values,
                    "$COLUMN_SEQ_ID=?",
                    whereArgs
                )
                setTransactionSuccessful()
                Timber.d("Updated HistoryItem, $affectedRows affected rows.")
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Reads columns by position, so indices 0 to 10 must follow the order of
     * TABLE_LOCATIONS_ALL_COLUMNS; the status column is not in that projection and is not read.
     */
    private fun convertToLocationHistoryItem(cursor: Cursor): LocationHistoryItem {
        Validate.notNull(cursor, "cursor must not be null")
        return LocationHistoryItem().apply {
            uniqueId = cursor.getLong(0)
            id = cursor.getString(1)
            name = cursor.getString(2)
            houseNumber = cursor.getString(3)
            place = cursor.getString(4)
            aliases = cursor.getString(5)
            latitude = cursor.getDouble(6)
            longitude = cursor.getDouble(7)
            val type = cursor.getString(8)
            // valueOf throws IllegalArgumentException when the stored text is not the name of a
            // LocationType constant.
            locationType = Location.LocationType.valueOf(type)
            // An unparsable stored timestamp is logged and becomes a null lastModified instead of
            // aborting the whole read.
            lastModified = try {
                SDF.parse(cursor.getString(9))
            } catch (e: ParseException) {
                Timber.w("Failed to parse stored lastmodified datetime")
                null
            }
            // Only the stored value 1 counts as favourite; 0 or any other value reads as false.
            isFavorite = cursor.getInt(10) == 1
        }
    }

    /**
     * Column positions 0 to 5 follow TABLE_TRIPS_ALL_COLUMNS; the two location ids are kept as
     * plain numbers and resolved later by findTripHistoryItems.
     */
    private fun convertToTripHistoryItemIdBased(cursor: Cursor): TripHistoryItemIdBased {
        Validate.notNull(cursor, "cursor must not be null")
        return TripHistoryItemIdBased().apply {
            uniqueId = cursor.getLong(0)
            departureLocationHistoryItemUniqueId = cursor.getLong(1)
            destinationLocationHistoryItemUniqueId = cursor.getLong(2)
            customName = cursor.getString(3)
            lastModified = try {
                SDF.parse(cursor.getString(4))
            } catch (e: ParseException) {
                Timber.w("Failed to parse stored lastmodified datetime")
                null
            }
            favorite = cursor.getInt(5) == 1
        }
    }

    /**
     * Maps an item's concrete type to its table name; used by every update and delete so one
     * method serves both kinds of item.
     */
    private fun tableByHistoryItem(historyItem: HistoryItem): String {
        return when (historyItem) {
            is TripHistoryItem -> TABLE_NAME_TRIPS
            is LocationHistoryItem -> TABLE_NAME_LOCATIONS
            else -> {
                throw IllegalArgumentException("instance of historyItem is unknown!")
            }
        }
    }

    /**
     * Values of the locations status column. EXISTS is the column default;
     * DELETED_BUT_USED_IN_TRIP marks a location removed by the user but still needed by a trip.
     */
    private enum class ItemStatus private constructor(val id: Int) {
        EXISTS(1),
        DELETED_BUT_USED_IN_TRIP(2)
    }

    /**
     * Holds one trip row with its location references as raw _id values until the matching
     * location objects are loaded.
     */
    private class TripHistoryItemIdBased {
        var uniqueId: Long? = null
        var departureLocationHistoryItemUniqueId: Long? = null
        var destinationLocationHistoryItemUniqueId: Long? = null
        var customName: String? = null
        var lastModified: Date? = null
        var favorite: Boolean = false
    }

    companion object {

        var TABLE_NAME_LOCATIONS = "history_locations"
        var TABLE_NAME_TRIPS = "history_trips"

        var COLUMN_SEQ_ID = "_id"
        var COLUMN_LOC_ID = "loc_id"
        var COLUMN_LOC_NAME = "loc_name"
        var COLUMN_LOC_PLACE = "loc_place"
        var COLUMN_LOC_HOUSE_NUMBER = "loc_house_number"
        var COLUMN_LOC_ALIASES = "loc_aliases"
        var COLUMN_LOC_LATITUDE = "loc_latitude"
        var COLUMN_LOC_LONGITUDE = "loc_longitude"
        var COLUMN_LOC_TYPE = "loc_type"
        var COLUMN_DATETIME = "last_modified"
        var COLUMN_FAVORITE = "favorite"
        var COLUMN_SEQ_ID_DEPARTURE = "loc_id_departure"
        var COLUMN_SEQ_ID_DESTINATION = "loc_id_destination"
        var COLUMN_CUSTOM_NAME = "custom_name"
        var COLUMN_STATUS = "status"

        /**
         * SQLite's datetime() reads the stored "yyyy-MM-dd HH:mm:ss" text, so newer entries sort
         * first within the favourite and non-favourite groups.
         */
        var ORDER_BY_FAVORITE_AND_DATETIME = "$COLUMN_FAVORITE DESC, datetime($COLUMN_DATETIME) DESC"

        private val SEP = ","

        /**
         * Stores and reads timestamps as text in a fixed pattern that SQLite's date functions
         * understand; the same instance formats on write and parses on read.
         */
        private val SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)
        private val TAG = SQLiteHistoryRepository::class.java.simpleName

        /**
         * The column order here fixes the cursor positions used by convertToLocationHistoryItem.
         */
        val TABLE_LOCATIONS_ALL_COLUMNS = arrayOf(
            COLUMN_SEQ_ID, COLUMN_LOC_ID, COLUMN_LOC_NAME, COLUMN_LOC_HOUSE_NUMBER,
            COLUMN_LOC_PLACE, COLUMN_LOC_ALIASES, COLUMN_LOC_LATITUDE, COLUMN_LOC_LONGITUDE,
            COLUMN_LOC_TYPE, COLUMN_DATETIME, COLUMN_FAVORITE
        )

        val TABLE_TRIPS_ALL_COLUMNS = arrayOf(
            COLUMN_SEQ_ID, COLUMN_SEQ_ID_DEPARTURE, COLUMN_SEQ_ID_DESTINATION, COLUMN_CUSTOM_NAME,
            COLUMN_DATETIME, COLUMN_FAVORITE
        )

        /**
         * Column names are read when the companion is initialized, so the create, insert, order
         * and count strings keep the names in effect at that moment. New rows get status EXISTS
         * and favorite 0 unless a value is given.
         */
        internal val TABLE_LOCATIONS_CREATE = "create table $TABLE_NAME_LOCATIONS(" +
                COLUMN_SEQ_ID + " integer primary key autoincrement, " +
                "$COLUMN_LOC_ID text not null, $COLUMN_LOC_NAME text not null, " +
                "$COLUMN_LOC_HOUSE_NUMBER text, $COLUMN_LOC_PLACE text, $COLUMN_LOC_ALIASES text, " +
                "$COLUMN_LOC_LATITUDE double, $COLUMN_LOC_LONGITUDE double," +
                "$COLUMN_LOC_TYPE text not null, $COLUMN_DATETIME datetime not null, $COLUMN_FAVORITE integer default 0, " +
                "$COLUMN_STATUS integer default ${ItemStatus.EXISTS.id});"

        internal var TABLE_LOCATIONS_DROP = "DROP TABLE IF EXISTS $TABLE_NAME_LOCATIONS"

        /**
         * Leaves out _id so SQLite assigns it through autoincrement; the eleven placeholders match
         * the bind positions used in insert.
         */
        private var TABLE_LOCATIONS_INSERT_SQL_STATEMENT = StringBuilder("INSERT INTO ").apply {
            append(TABLE_NAME_LOCATIONS)
            append("(")
            append(COLUMN_LOC_ID).append(SEP)
            append(COLUMN_LOC_NAME).append(SEP)
            append(COLUMN_LOC_HOUSE_NUMBER).append(SEP)
            append(COLUMN_LOC_PLACE).append(SEP)
            append(COLUMN_LOC_ALIASES).append(SEP)
            append(COLUMN_LOC_LATITUDE).append(SEP)
            append(COLUMN_LOC_LONGITUDE).append(SEP)
            append(COLUMN_LOC_TYPE).append(SEP)
            append(COLUMN_DATETIME).append(SEP)
            append(COLUMN_FAVORITE).append(SEP)
            append(COLUMN_STATUS)
            append(") VALUES")
            append(" (?,?,?,?,?,?,?,?,?,?,?);")
        }.toString()

        /**
         * The trips table has no status column, so trips are never soft-deleted; its two location
         * columns hold _id values from the locations table.
         */
        internal var TABLE_TRIPS_CREATE = "create table $TABLE_NAME_TRIPS(" +
                COLUMN_SEQ_ID + " integer primary key autoincrement, " +
                "$COLUMN_SEQ_ID_DEPARTURE integer not null, $COLUMN_SEQ_ID_DESTINATION integer not null, " +
                "$COLUMN_CUSTOM_NAME text, $COLUMN_DATETIME datetime not null, $COLUMN_FAVORITE integer default 0);"

        internal var TABLE_TRIPS_DROP = "DROP TABLE IF EXISTS $TABLE_NAME_TRIPS"

        /**
         * Five placeholders, bound in this order by the trip branch of insert.
         */
        private var TABLE_TRIPS_INSERT_SQL_STATEMENT = StringBuilder("INSERT INTO ").apply {
            append(TABLE_NAME_TRIPS)
            append("(")
            append(COLUMN_SEQ_ID_DEPARTURE).append(SEP)
            append(COLUMN_SEQ_ID_DESTINATION).append(SEP)
            append(COLUMN_CUSTOM_NAME).append(SEP)
            append(COLUMN_DATETIME).append(SEP)
            append(COLUMN_FAVORITE)
            append(") VALUES")
            append(" (?,?,?,?,?);")
        }.toString()

        /**
         * Uses %d format placeholders instead of SQL parameters;
         * isLocationHistoryItemReferencedByTripHistoryItem fills both with the same location id
         * before compiling.
         */
        private var TABLE_TRIPS_COUNT_REFERENCED_HISTORY = StringBuilder("select count(").apply {
            append(COLUMN_SEQ_ID).append(") from ").append(TABLE_NAME_TRIPS)
            append(" where ").append(COLUMN_SEQ_ID_DEPARTURE).append("=%d OR ")
            append(COLUMN_SEQ_ID_DESTINATION).append("=%d")
        }.toString()
    }
}
