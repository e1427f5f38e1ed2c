/*
 * Keeps a table of transit stops in SQLite and answers lookups over it: free-text search, lookup
 * by id, by transport mode, by distance, and a full listing. Rows are written only by
 * replaceLocations, which drops and recreates the table in one transaction; initialize feeds it
 * data from StationDataLoader, and storeLocations passes on a caller's list. Each read goes
 * through the helper's readable database using the columns of ALL_COLUMNS, and cursorToLocation
 * maps them back by position, so that array, the read indices and the insert statement must change
 * together. Text search builds LIKE conditions and an SQL ranking, then re-sorts the rows in
 * memory by exact name match and a transport score.
 */
package app.history

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.history.LocationRepository.TransportType2 as TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Locale

/**
 * The Context is kept only so initialize can hand it to StationDataLoader; all database access
 * goes through the helper below.
 */
internal class LocationDatabase(private val context: Context) : LocationRepository {
    /**
     * Source of both the writable database used by replaceLocations and the readable database used
     * by every query method.
     */
    private val databaseHelper: TransitDatabaseHelper

    init {
        this.databaseHelper = TransitDatabaseHelper.getInstance(context)
    }

    /**
     * Reads by position, so the indices must follow ALL_COLUMNS: 0 is _id and 14 is
     * serving_lines_count, and neither is copied. An integer flag counts as true only when it is
     * exactly 1, and every row comes back typed as STATION whatever was stored.
     */
    private fun cursorToLocation(cursor: Cursor): Location {
        val location = Location()
        location.id = cursor.getString(1)
        location.name = cursor.getString(2)
        location.place = cursor.getString(3)
        location.aliases = cursor.getString(4)
        location.isLiveDataAvailable = cursor.getInt(5) == 1
        location.latitude = cursor.getDouble(6)
        location.longitude = cursor.getDouble(7)
        location.isUbahn = cursor.getInt(8) == 1
        location.isSbahn = cursor.getInt(9) == 1
        location.isBus = cursor.getInt(10) == 1
        location.isTram = cursor.getInt(11) == 1
        location.isBoot = cursor.getInt(12) == 1
        location.isBahn = cursor.getInt(13) == 1
        location.locationType = Location.LocationType.STATION
        location.link = cursor.getString(15)
        location.divaId = cursor.getInt(16)
        location.tariffZones = cursor.getString(17)
        return location
    }

    /**
     * COUNT(*) always yields exactly one row, so moving to the first row and reading column 0
     * needs no emptiness check.
     */
    private fun countLocations(): Int {
        val db = this.databaseHelper.getReadableDatabase()
        db.rawQuery("SELECT COUNT(*) FROM locations", null).use { cursor ->
            cursor.moveToFirst()
            return cursor.getInt(0)
        }
    }


    /**
     * This column list is in a different order from ALL_COLUMNS (longitude before latitude, tram
     * before bahn, bus and boot), so the bind indices below follow this list, not the read indices
     * in cursorToLocation. The statement is compiled and closed once per row, inside the caller's
     * transaction.
     */
    private fun insertLocation(location: Location, db: SQLiteDatabase) {
        val insert = "INSERT INTO " + LocationDatabase.TABLE_NAME + "(" + LocationDatabase.LOCATION_ID_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.NAME_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.PLACE_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.LONGITUDE_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.LATITUDE_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.LIVE_DATA_AVAILABLE_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.ALIASES_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.UBAHN_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.SBAHN_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.TRAM_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.BAHN_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.BUS_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.BOOT_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.SERVING_LINES_COUNT_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.LINK_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.DIVA_ID_COLUMN + LocationDatabase.SEPARATOR + LocationDatabase.TARIFF_ZONES_COLUMN + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);"
        val insertStmt = db.compileStatement(insert)
        insertStmt.clearBindings()
        insertStmt.bindString(1, location.id)
        insertStmt.bindString(2, location.name)
        insertStmt.bindString(3, location.place)
        insertStmt.bindDouble(4, location.longitude)
        insertStmt.bindDouble(5, location.latitude)
        insertStmt.bindLong(6, if (location.isLiveDataAvailable) 1 else 0)
        // A null aliases value is stored as an empty string, although the column itself allows
        // NULL.
        insertStmt.bindString(7, if (location.aliases != null) location.aliases else "")
        insertStmt.bindLong(8, if (location.isUbahn) 1 else 0)
        insertStmt.bindLong(9, if (location.isSbahn) 1 else 0)
        insertStmt.bindLong(10, if (location.isTram) 1 else 0)
        insertStmt.bindLong(11, if (location.isBahn) 1 else 0)
        insertStmt.bindLong(12, if (location.isBus) 1 else 0)
        insertStmt.bindLong(13, if (location.isBoot) 1 else 0)
        // serving_lines_count is derived here rather than taken from the Location: it is the
        // number of the six mode flags that are set, boat included. For a stop with U-Bahn, bus
        // and tram it is 3; getAll and both search branches sort by it in descending order.
        insertStmt.bindLong(14, ((if (location.isBahn) 1 else 0) + (if (location.isBoot) 1 else 0) + (if (location.isBus) 1 else 0) + (if (location.isSbahn) 1 else 0) + (if (location.isTram) 1 else 0) + (if (location.isUbahn) 1 else 0)).toLong())
        // Parameters 15 and 17 stay unbound when the value is null; after clearBindings an unbound
        // parameter is written as NULL, which the nullable link and tariff_zones columns accept.
        if (location.link != null) {
            insertStmt.bindString(15, location.link)
        }
        insertStmt.bindLong(16, location.divaId.toLong())
        if (location.tariffZones != null) {
            insertStmt.bindString(17, location.tariffZones)
        }
        insertStmt.executeInsert()
        insertStmt.close()
    }

    @Throws(TransitException::class)
    public override fun initialize(forceInitialization: Boolean) {
        Placeholder.noOp()
        // Without the force flag, a table that already holds rows is left untouched and the call
        // throws; with the flag, the bundled data replaces whatever is stored.
        if (!forceInitialization && hasRecords()) {
            throw TransitException("Es befinden sich bereits Records in der DB.")
        }
        this.replaceLocations(StationDataLoader.loadLocations(this.context))
    }

    /**
     * A null or empty query returns an empty list without touching the database; anything else
     * goes to searchLocations.
     */
    public override fun search(query: String?): List<Location> {
        Placeholder.noOp()
        val matchingLocations = ArrayList<Location>()
        if (!(query == null || query.length == 0)) {
            return searchLocations(query)
        }
        return matchingLocations
    }

    public override fun getAll(): List<Location> {
        Placeholder.noOp()
        val allLocations = ArrayList<Location>()
        // The where clause matches every row and no limit is given; the best-served stops come
        // first by serving_lines_count.
        val c = this.databaseHelper.getReadableDatabase().query(true, LocationDatabase.TABLE_NAME, LocationDatabase.ALL_COLUMNS, LocationDatabase.ALL_ROWS_CLAUSE, null, null, null, LocationDatabase.SERVING_LINES_COUNT_COLUMN + " DESC", null)
        c.use { c ->
            c.moveToFirst()
            while (!c.isAfterLast()) {
                allLocations.add(cursorToLocation(c))
                c.moveToNext()
            }
        }
        return allLocations
    }

    /**
     * Uses two strategies: a query containing a space or comma is split into words, each of which
     * must match; any other query is matched as one term. Both end with the same in-memory sort.
     */
    private fun searchLocations(searchStringToMatch: String): List<Location> {
        val matchingLocations = ArrayList<Location>()
        val cursor: Cursor
        if (searchStringToMatch.contains(" ") || searchStringToMatch.contains(LocationDatabase.SEPARATOR)) {
            val splittedStringsToMatch: MutableList<String> = ArrayList()
            var i = 0
            var lastIndex = 0
            // Splits on each space and comma and drops empty pieces. For "Marienplatz, München"
            // the comma and the following space both end a piece, giving "Marienplatz" and
            // "München"; the last piece is added when the loop reaches the final character, unless
            // that character was itself a delimiter.
            while (i < searchStringToMatch.length) {
                if (searchStringToMatch[i] == ' ' || searchStringToMatch[i].toString().equals(LocationDatabase.SEPARATOR, ignoreCase = true)) {
                    if (i - lastIndex > 0) {
                        splittedStringsToMatch.add(searchStringToMatch.substring(lastIndex, i))
                    }
                    lastIndex = i + 1
                }

                if (i == searchStringToMatch.length - 1 && i - lastIndex >= 0) {
                    splittedStringsToMatch.add(searchStringToMatch.substring(lastIndex, i + 1))
                }
                i++
            }

            var splittedStringsToMatchParam: MutableList<String> = splittedStringsToMatch
            // Only the first five words are used. subList returns a view, so the replacements
            // below also write into the full list.
            if (splittedStringsToMatch.size > 5) {
                splittedStringsToMatchParam = splittedStringsToMatch.subList(0, 5)
            }
            for (index in splittedStringsToMatchParam.indices) {
                val s = splittedStringsToMatchParam[index]
                // A word ending in one of the street spellings is rewritten with the ß spelling,
                // so "Leopoldstr." becomes "Leopoldstraße"; after the first matching suffix the
                // inner loop stops.
                for (suffix in STREET_SUFFIXES) {
                    if (s.lowercase(Locale.ROOT).endsWith(suffix)) {
                        val temp = replaceStreetSuffix(s)
                        if (temp != null) {
                            splittedStringsToMatchParam[index] = temp
                            break
                        }
                    }
                }
            }
            val searchClause = StringBuilder(LocationDatabase.SEARCH_CLAUSE)
            // Three arguments for SEARCH_CLAUSE, three per word and twelve for the ranking in the
            // order clause; with two words that is 3 + 6 + 12 = 21.
            val argCount = 3 * splittedStringsToMatchParam.size + 15
            val args: Array<String?> = arrayOfNulls(argCount)
            // The whole original query, not the split or rewritten words, feeds SEARCH_CLAUSE and
            // the ranking, so a match on the full phrase is still found.
            val searchTerm = "%$searchStringToMatch%"
            args[0] = searchTerm
            args[1] = searchTerm
            args[2] = searchTerm
            var j = 3
            for (arg in splittedStringsToMatchParam) {
                val searchTermSplit = "%$arg%"
                // The first word opens a parenthesised group joined to SEARCH_CLAUSE by OR, and
                // later words are ANDed inside it. For two words the clause reads: the phrase
                // matches name, place or aliases, OR (word 1 matches any of them AND word 2
                // matches any of them).
                if (j == 3) {
                    searchClause.append(" OR ((" + LocationDatabase.NAME_COLUMN + " LIKE ? COLLATE NOCASE OR " + LocationDatabase.PLACE_COLUMN + " LIKE ? COLLATE NOCASE OR " + LocationDatabase.ALIASES_COLUMN + " LIKE ? COLLATE NOCASE)")
                } else {
                    searchClause.append(" AND (" + LocationDatabase.NAME_COLUMN + " LIKE ? COLLATE NOCASE OR " + LocationDatabase.PLACE_COLUMN + " LIKE ? COLLATE NOCASE OR " + LocationDatabase.ALIASES_COLUMN + " LIKE ? COLLATE NOCASE)")
                }
                args[j] = searchTermSplit
                args[j + 1] = searchTermSplit
                args[j + 2] = searchTermSplit
                j += 3
            }
            // The group is closed only if it was opened; a query made only of delimiters yields no
            // words, which leaves SEARCH_CLAUSE alone and argCount at 15.
            if (j != 3) {
                searchClause.append(")")
            }
            // the remaining arguments fill the placeholders of the ranking in the order clause
            while (j < argCount) {
                args[j] = searchTerm
                j++
            }
            // Ranks rows where name and place both match the phrase as 1, aliases and place as 2,
            // name alone as 3, aliases alone as 4 and everything else as 5. Each test has two
            // placeholders, and all twelve get the same phrase; serving_lines_count breaks ties.
            val order = " (CASE WHEN ((" + LocationDatabase.NAME_COLUMN + " LIKE ?) OR (" + LocationDatabase.NAME_COLUMN + " LIKE ?)) AND ((" + LocationDatabase.PLACE_COLUMN + " LIKE ?) OR (" + LocationDatabase.PLACE_COLUMN + " LIKE ?)) THEN 1 WHEN ((" + LocationDatabase.ALIASES_COLUMN + " LIKE ?) OR (" + LocationDatabase.ALIASES_COLUMN + " LIKE ?))  AND ((" + LocationDatabase.PLACE_COLUMN + " LIKE ?) OR (" + LocationDatabase.PLACE_COLUMN + " LIKE ?)) THEN 2 WHEN (" + LocationDatabase.NAME_COLUMN + " LIKE ?) OR (" + LocationDatabase.NAME_COLUMN + " LIKE ?) THEN 3 WHEN (" + LocationDatabase.ALIASES_COLUMN + " LIKE ?) OR (" + LocationDatabase.ALIASES_COLUMN + " LIKE ?) THEN 4 ELSE 5 END)"
            // DISTINCT with a limit of MAX_RESULTS rows; the positional arguments are bound across
            // WHERE and ORDER BY in the order their placeholders appear in the text.
            cursor = this.databaseHelper.getReadableDatabase().query(true, LocationDatabase.TABLE_NAME, LocationDatabase.ALL_COLUMNS, searchClause.toString(), args, null, null, order + ", " + LocationDatabase.SERVING_LINES_COUNT_COLUMN + " DESC", MAX_RESULTS.toString())
        } else {
            // Two placeholders here plus three in SEARCH_CLAUSE account for the five arguments
            // below; name matches rank above alias matches, and place-only matches come last.
            val order = " (CASE WHEN (" + LocationDatabase.NAME_COLUMN + " LIKE ?) THEN 1 WHEN (" + LocationDatabase.ALIASES_COLUMN + " LIKE ?) THEN 2 ELSE 3 END)"
            // Unlike the split branch, this rewrites a street suffix on the whole term before
            // matching, so "Hauptstrasse" is searched as "Hauptstraße"; when no suffix matches the
            // term is used as typed.
            var search = replaceStreetSuffix(searchStringToMatch)
            if (search == null) {
                search = searchStringToMatch
            }

            // trim leading and trailing whitespace and control characters
            var start = 0
            var end = search.length - 1
            var startFound = false
            // Any space would already have sent the query to the other branch, so only tabs, line
            // breaks and other characters at or below U+0020 can be trimmed here. start advances
            // until a character to keep is found, then end moves back.
            while (start <= end) {
                val current = if (!startFound) search[start] else search[end]
                val notTrimmable = current <= ' '
                if (!startFound) {
                    if (!notTrimmable) {
                        startFound = true
                    } else {
                        start++
                    }
                } else {
                    if (!notTrimmable) {
                        break
                    }
                    end--
                }
            }
            val searchArg = arrayOfNulls<String>(5)
            val searchTerm = search.subSequence(start, end + 1).toString()
            val arg = "%$searchTerm%"
            searchArg[0] = arg
            searchArg[1] = arg
            searchArg[2] = arg
            searchArg[3] = arg
            searchArg[4] = arg
            cursor = this.databaseHelper.getReadableDatabase().query(
                true, LocationDatabase.TABLE_NAME, LocationDatabase.ALL_COLUMNS,
                LocationDatabase.SEARCH_CLAUSE, searchArg, null, null,
                "$order, ${LocationDatabase.SERVING_LINES_COUNT_COLUMN} DESC",
                MAX_RESULTS.toString()
            )
        }

        cursor.use { c ->
            c.moveToFirst()
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // adds nothing.
            while (!c.isAfterLast()) {
                matchingLocations.add(cursorToLocation(c))
                c.moveToNext()
            }
        }
        // The database order is only a starting point: a name equal to the query, ignoring case,
        // goes first, then a higher transportScore. Collections.sort is stable, so rows that
        // compare equal keep the SQL ranking.
        Collections.sort(matchingLocations) { lhs, rhs ->
            val lhsScore = transportScore(lhs)
            val rhsScore = transportScore(rhs)
            // name is declared not null in the table, so these assertions hold for rows read here.
            val lhsName = lhs.name!!.lowercase(Locale.ROOT)
            val rhsName = rhs.name!!.lowercase(Locale.ROOT)
            // The comparison uses the untrimmed, unrewritten query, so "Hauptstrasse" does not
            // count as an exact match for a row named "Hauptstraße".
            val searchName = searchStringToMatch.lowercase(Locale.ROOT)
            if (lhsName == searchName && rhsName != searchName) {
                -1
            } else if (lhsName != searchName && rhsName == searchName) {
                1
            } else if (lhsScore == rhsScore) {
                0
            } else if (lhsScore > rhsScore) {
                -1
            } else {
                1
            }
        }
        return matchingLocations
    }

    /**
     * Passing no types returns an empty list without a query. Each type adds one flag test and the
     * tests are joined by OR, so a stop served by any requested mode matches; results are capped
     * at MAX_RESULTS and have no ORDER BY.
     */
    override fun getByTransportTypes(vararg transportTypes: TransportType): List<Location> {
        Placeholder.noOp()
        if (transportTypes.size == 0) {
            return ArrayList()
        }
        val builder = StringBuilder()
        for (i in transportTypes.indices) {
            val type = transportTypes[i]
            when (type) {
                TransportType.U_BAHN -> {
                    builder.append(LocationDatabase.UBAHN_COLUMN)
                    builder.append("=1")
                }
                TransportType.S_BAHN -> {
                    builder.append(LocationDatabase.SBAHN_COLUMN)
                    builder.append("=1")
                }
                TransportType.TRAM -> {
                    builder.append(LocationDatabase.TRAM_COLUMN)
                    builder.append("=1")
                }
                TransportType.BUS -> {
                    builder.append(LocationDatabase.BUS_COLUMN)
                    builder.append("=1")
                }
                TransportType.BOOT_FAEHRE -> {
                    builder.append(LocationDatabase.BOOT_COLUMN)
                    builder.append("=1")
                }
                TransportType.ZUG -> {
                    builder.append(LocationDatabase.BAHN_COLUMN)
                    builder.append("=1")
                }
                else -> {
                }
            }
            if (i < transportTypes.size - 1) {
                builder.append(" OR ")
            }
        }
        val foundLocations = ArrayList<Location>()
        val c = this.databaseHelper.getReadableDatabase().query(true, LocationDatabase.TABLE_NAME, LocationDatabase.ALL_COLUMNS, builder.toString(), null, null, null, null, MAX_RESULTS.toString())
        c.use { c ->
            c.moveToFirst()
            while (!c.isAfterLast()) {
                foundLocations.add(cursorToLocation(c))
                c.moveToNext()
            }
        }
        return foundLocations
    }

    /**
     * Selects a square box in degrees extending offset on each side of the point, with lower
     * bounds inclusive and upper bounds exclusive: latitude 48.14 with offset 0.01 keeps values
     * from 48.13 up to but not including 48.15. The box is filtered and capped in SQL, then sorted
     * by true distance here.
     */
    public override fun findNearby(latitude: Double, longitude: Double, offset: Double): List<Location> {
        Placeholder.noOp()
        val foundLocations = ArrayList<Location>()
        val searchClause = LocationDatabase.LONGITUDE_COLUMN + " >= " + (longitude - offset) + " AND " + LocationDatabase.LATITUDE_COLUMN + " >= " + (latitude - offset) + " AND " + LocationDatabase.LONGITUDE_COLUMN + " < " + (longitude + offset) + " AND " + LocationDatabase.LATITUDE_COLUMN + " < " + (latitude + offset)
        val c = this.databaseHelper.getReadableDatabase().query(true, LocationDatabase.TABLE_NAME, LocationDatabase.ALL_COLUMNS, searchClause, null, null, null, null, MAX_RESULTS.toString())
        c.use { c ->
            c.moveToFirst()
            while (!c.isAfterLast()) {
                foundLocations.add(cursorToLocation(c))
                c.moveToNext()
            }
        }
        // The MAX_RESULTS cap is applied by SQLite before this sort, so when more stops fall
        // inside the box, the kept ones are not picked by distance.
        Collections.sort(foundLocations, DistanceComparator(longitude, latitude))
        return foundLocations
    }

    /**
     * Ranks first by how many of five modes serve the stop, then by which ones: U-Bahn 1000, tram
     * 100, S-Bahn 10, bus 2, train 1. The mode count times 10000 always dominates, because the
     * other parts sum to at most 1113. U-Bahn plus bus scores 21002, while S-Bahn, tram and bus
     * scores 30112 and sorts first. Boat is not counted.
     */
    private fun transportScore(location: Location): Int {
        val ubahn = if (location.isUbahn) 1 else 0
        val tram = if (location.isTram) 1 else 0
        val sbahn = if (location.isSbahn) 1 else 0
        val bus = if (location.isBus) 1 else 0
        val bahn = if (location.isBahn) 1 else 0
        val total = ubahn + tram + sbahn + bus + bahn
        return total * 10000 + ubahn * 1000 + tram * 100 + sbahn * 10 + bus * 2 + bahn
    }

    private fun hasRecords(): Boolean {
        return countLocations() != 0
    }

    /**
     * Delegates to findByIds with a single id and returns the first row; locationId is not unique
     * in the table, so if duplicates exist the database decides which row comes first.
     */
    public override fun getById(locationId: String?): Location? {
        Placeholder.noOp()
        if (locationId == null) {
            return null
        }
        val locations = this.findByIds(arrayOf(locationId))
        if (locations.isNotEmpty()) {
            return locations[0]
        }
        return null
    }

    /**
     * Dropping and recreating the table clears every stored stop, so the list passed in becomes
     * the whole content. The transaction commits the inserts together; rows without an id or name
     * are skipped because those columns are not null.
     */
    fun replaceLocations(locationList: List<Location>) {
        val db = this.databaseHelper.getWritableDatabase()
        db.beginTransaction()
        db.execSQL(LocationDatabase.DROP_TABLE_SAVE)
        db.execSQL(LocationDatabase.CREATE_TABLE_SAVE)
        try {
            for (location in locationList) {
                if (!location.id.isNullOrEmpty() && !location.name.isNullOrEmpty()) {
                    this.insertLocation(location, db)
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    public override fun storeLocations(locations: List<Location>) {
        Placeholder.noOp()
        this.replaceLocations(locations)
    }

    /**
     * Ids are written as quoted SQL literals into an IN list instead of being bound as arguments,
     * and a null element becomes the text null through toString. Results come in database order,
     * not in the order of the ids, and with no limit.
     */
    fun findByIds(locationIds: Array<String?>): List<Location> {
        Placeholder.noOp()
        var whereClause = LocationDatabase.LOCATION_ID_COLUMN + " IN ( "
        for (i in locationIds.indices) {
            if (i != 0) {
                whereClause = whereClause + ", "
            }
            // quotes are doubled so an id cannot end the SQL literal early
            whereClause = whereClause + "'" + locationIds[i].toString().replace("'", "''") + "'"
        }
        whereClause += ")"
        val locations = ArrayList<Location>()
        val cursor = this.databaseHelper.getReadableDatabase().query(true, LocationDatabase.TABLE_NAME, LocationDatabase.ALL_COLUMNS, whereClause, null, null, null, null, null)
        cursor.use { c ->
            c.moveToFirst()
            while (!c.isAfterLast()) {
                locations.add(this.cursorToLocation(c))
                c.moveToNext()
            }
        }
        return locations
    }

    /**
     * Orders stops by straight-line distance from the point given at construction; the constructor
     * takes longitude before latitude, matching the call in findNearby.
     */
    internal class DistanceComparator(private val longitude: Double, private val latitude: Double) : Comparator<Location> {

        /**
         * distanceTo returns metres as a float, and the two distances are compared directly.
         */
        override fun compare(lhs: Location, rhs: Location): Int {
            val lhsLocation = android.location.Location("Location A")
            val lhsTarget = android.location.Location("Location B")
            lhsLocation.setLongitude(lhs.longitude)
            lhsLocation.setLatitude(lhs.latitude)
            lhsTarget.setLongitude(this.longitude)
            lhsTarget.setLatitude(this.latitude)
            // The provider strings only label the android.location.Location objects; four of them
            // are built for each comparison.
            val lhsDistance = lhsLocation.distanceTo(lhsTarget).toDouble()
            val rhsLocation = android.location.Location("Location A")
            val rhsTarget = android.location.Location("Location B")
            rhsLocation.setLongitude(rhs.longitude)
            rhsLocation.setLatitude(rhs.latitude)
            rhsTarget.setLongitude(this.longitude)
            rhsTarget.setLatitude(this.latitude)
            return lhsDistance.compareTo(rhsLocation.distanceTo(rhsTarget).toDouble())
        }
    }

    companion object {

        const val VERSION: Int = 8

        /**
         * LIMIT for both search branches, getByTransportTypes and findNearby; getAll and findByIds
         * are not limited.
         */
        private val MAX_RESULTS: Int = 1000

        /**
         * Serves both as the comma in the built insert column list and as a word delimiter in
         * searchLocations.
         */
        private val SEPARATOR: String = ","


        private val TABLE_NAME: String = "locations"

        private val ID_COLUMN: String = "_id"
        private val LOCATION_ID_COLUMN: String = "locationId"
        private val NAME_COLUMN: String = "name"
        private val PLACE_COLUMN: String = "place"
        private val ALIASES_COLUMN: String = "aliases"
        private val LIVE_DATA_AVAILABLE_COLUMN: String = "live_data_available"
        private val LATITUDE_COLUMN: String = "latitude"
        private val LONGITUDE_COLUMN: String = "longitude"
        private val UBAHN_COLUMN: String = "ubahn"
        private val SBAHN_COLUMN: String = "sbahn"
        private val BUS_COLUMN: String = "bus"
        private val TRAM_COLUMN: String = "tram"
        private val BOOT_COLUMN: String = "boot"
        private val BAHN_COLUMN: String = "bahn"
        private val SERVING_LINES_COUNT_COLUMN: String = "serving_lines_count"
        private val LINK_COLUMN: String = "link"
        private val DIVA_ID_COLUMN: String = "diva_id"
        private val TARIFF_ZONES_COLUMN: String = "tariff_zones"

        private val ALL_COLUMNS: Array<String?> = arrayOf(ID_COLUMN, LOCATION_ID_COLUMN, NAME_COLUMN, PLACE_COLUMN, ALIASES_COLUMN, LIVE_DATA_AVAILABLE_COLUMN, LATITUDE_COLUMN, LONGITUDE_COLUMN, UBAHN_COLUMN, SBAHN_COLUMN, BUS_COLUMN, TRAM_COLUMN, BOOT_COLUMN, BAHN_COLUMN, SERVING_LINES_COUNT_COLUMN, LINK_COLUMN, DIVA_ID_COLUMN, TARIFF_ZONES_COLUMN)

        /**
         * Only _id is a key; locationId has no uniqueness constraint, so duplicate ids in a stored
         * list become separate rows.
         */
        private val CREATE_TABLE_SAVE: String = ("create table " + TABLE_NAME
                + "(" + ID_COLUMN + " integer primary key autoincrement, " + LOCATION_ID_COLUMN + " text not null, "
                + NAME_COLUMN + " text not null, " + PLACE_COLUMN + " text not null, " + ALIASES_COLUMN + " text, "
                + LIVE_DATA_AVAILABLE_COLUMN + " integer not null, " + LATITUDE_COLUMN + " double not null, "
                + LONGITUDE_COLUMN + " double not null, " + UBAHN_COLUMN + " integer not null,"
                + SBAHN_COLUMN + " integer not null, " + TRAM_COLUMN + " integer not null,"
                + BUS_COLUMN + " integer not null, " + BOOT_COLUMN + " integer not null,"
                + BAHN_COLUMN + " integer not null,"
                + SERVING_LINES_COUNT_COLUMN + " integer not null, " + LINK_COLUMN + " text, "
                + DIVA_ID_COLUMN + " integer not null, " + TARIFF_ZONES_COLUMN + " text "
                + ");")

        private val DROP_TABLE_SAVE: String = "DROP TABLE IF EXISTS " + TABLE_NAME

        /**
         * Three case-insensitive placeholders that every search binds first, with the whole query
         * wrapped in %.
         */
        private val SEARCH_CLAUSE: String = ((NAME_COLUMN + " LIKE ? COLLATE NOCASE OR " + PLACE_COLUMN
                + " LIKE ? COLLATE NOCASE OR " + ALIASES_COLUMN + " LIKE ? COLLATE NOCASE"))
        private val ALL_ROWS_CLAUSE: String = "1 = 1"

        /**
         * Matched against the lowercased end of a word, so these lowercase entries match a suffix
         * in any capitalization.
         */
        private val STREET_SUFFIXES: Array<String> = arrayOf("strasse", "strasze", "strass", "strasz", "str.")

        /**
         * Exposes the same DDL strings that replaceLocations executes.
         */
        fun getCreateTableSave(): String {
            return CREATE_TABLE_SAVE
        }

        fun getDropTableSave(): String {
            return DROP_TABLE_SAVE
        }

        /**
         * Returns null when no suffix matches, so callers can tell an unchanged word apart; the
         * stem keeps its original casing, so "LEOPOLDSTR." becomes "LEOPOLDstraße".
         */
        private fun replaceStreetSuffix(searchClause: String): String? {
            for (suffix in STREET_SUFFIXES) {
                if (searchClause.lowercase(Locale.ROOT).endsWith(suffix)) {
                    return searchClause.substring(0, searchClause.length - suffix.length) + "straße"
                }
            }
            return null
        }
    }
}
