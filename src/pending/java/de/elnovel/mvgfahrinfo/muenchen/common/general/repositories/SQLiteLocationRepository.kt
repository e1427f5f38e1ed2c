/*
 * Stores transit stations in an SQLite table and answers repository lookups against it: full
 * rebuilds, id lookups, transport-type filters, bounding-box proximity and free-text search. Every
 * read uses the readable database, projects ALL_COLUMNS and turns each row into a Location through
 * convertToLocation, whose positional reads depend on that column order. Only initializeDatabase
 * writes, dropping, recreating and refilling the table in one transaction; it is reached from
 * initializeDB, guarded by a row count unless forced, or from refillDB. Text search builds LIKE
 * patterns, rewrites street suffixes to "straße", ranks rows in SQL and then re-sorts them in
 * memory by exact name match and a weighted transport score.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.repositories

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.ILocationRepository.TransportType

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

import org.apache.commons.lang3.time.StopWatch

import timber.log.Timber

/**
 * Holds no station data itself; every method queries or rewrites the locations table through the
 * Database handle obtained once at construction.
 */
class SQLiteLocationRepository(context: Context) : ILocationRepository {
    private val database: Database

    init {
        database = Database.getInstance(context)
    }

    /**
     * COUNT(*) always yields exactly one row, so moving to the first row and reading column 0 is
     * enough; used only by isDatabaseAlreadyInitialized.
     */
    private fun count(): Int {
        val sql = "SELECT COUNT(*) FROM " + SQLiteLocationRepository.TABLE_NAME
        val cursor = database.readableDatabase.rawQuery(sql, null)
        cursor.moveToFirst()
        val `val` = cursor.getInt(0)
        cursor.close()
        return `val`
    }

    /**
     * Returns every stored station with no SEARCH_LIMIT, ordered by serving-line count, highest
     * first. An empty table gives an empty list, because isAfterLast is true on a cursor with no
     * rows.
     */
    override fun getAll(): List<Location> {
        val result = ArrayList<Location>()
        val sqLiteDatabase = database.readableDatabase
        val selection = SEARCH_ALL
        val c = sqLiteDatabase.query(true, SQLiteLocationRepository.TABLE_NAME, SQLiteLocationRepository.ALL_COLUMNS, selection, null, null, null, SQLiteLocationRepository.COLUMN_SERVINGLINES_COUNT + " DESC", null)
        c.moveToFirst()
        while (!c.isAfterLast) {
            result.add(convertToLocation(c))
            c.moveToNext()
        }
        c.close()
        return result
    }

    @Throws(AlreadyInitializedException::class)
    override fun initializeDB(forceInitialization: Boolean) {
        // Unless forced, refuses to rebuild a table that already holds rows; when forced, the
        // existing rows are dropped and replaced.
        if (!forceInitialization && isDatabaseAlreadyInitialized) {
            throw AlreadyInitializedException("Es befinden sich bereits Records in der DB.")
        }

        val stopWatch = StopWatch()
        stopWatch.start()
        val stationList = StationListReader.getStationList()
        stopWatch.split()
        Timber.i("Zeit fuer Einlesen der Stationen: " + (stopWatch.splitTime - 0))
        // Remembered so that the second split can be reduced to the insert time alone; e.g. splits
        // at 300 ms and 1200 ms log 300 ms for reading and 900 ms for inserting.
        val startTime = stopWatch.splitTime
        initializeDatabase(stationList)
        stopWatch.split()
        Timber.i("Zeit fuer das Inserten in die DB: " + (stopWatch.splitTime - startTime))

        stopWatch.stop()
        // After stop, time is the total elapsed since start, covering both reading and inserting.
        Timber.i("Gesamtzeit der DB-Initialisierung: " + stopWatch.time)
    }

    override fun search(query: String?): List<Location> {
        val result = ArrayList<Location>()
        // Null or empty text returns an empty list without querying; text made only of whitespace
        // still reaches dbSearch.
        if (query == null || query.isEmpty()) {
            return result
        }
        return dbSearch(query)
    }

    override fun hasZoomData(locationId: String?): Boolean {
        if (locationId == null) {
            return false
        }

        val location = searchById(arrayOf(locationId))
        // The first returned row decides: zoom data is reported exactly when that station has
        // isUbahn set, and an unknown id gives false.
        return if (location == null || location.isEmpty()) {
            false
        } else location[0].isUbahn
    }

    /**
     * Builds a "locationId IN ( ... )" clause in which each id is quoted and escaped by
     * DatabaseUtils.sqlEscapeString, e.g. ["a", "b'c"] gives locationId IN ( 'a', 'b''c'). There
     * is no ORDER BY, so the result order comes from the database rather than from the array, and
     * ids without a row are simply absent.
     */
    override fun searchById(locationIds: Array<String>): List<Location> {
        val sb = StringBuilder()
        sb.append(SQLiteLocationRepository.COLUMN_LOC_ID)
        sb.append(" IN ( ")
        for (i in locationIds.indices) {
            if (i != 0) {
                sb.append(", ")
            }
            sb.append(DatabaseUtils.sqlEscapeString(locationIds[i]))
        }
        sb.append(")")

        val db = database.readableDatabase
        val cursor = db.query(true, SQLiteLocationRepository.TABLE_NAME, SQLiteLocationRepository.ALL_COLUMNS,
                sb.toString(), null, null, null, null, null)
        val result = ArrayList<Location>()
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            result.add(convertToLocation(cursor))
            cursor.moveToNext()
        }
        cursor.close()
        return result
    }

    override fun searchById(locationId: String?): Location? {
        if (locationId == null) {
            return null
        }
        val result = searchById(arrayOf(locationId))
        // When several rows share the id, only the first one the database returns is used.
        return if (result.isEmpty()) null else result[0]
    }

    /**
     * Returns stations served by any of the given types: each type adds a column=1 test and the
     * tests are joined with OR, e.g. (U_BAHN, BUS) gives ubahn=1 OR bus=1. Passing no type returns
     * an empty list without querying; results are capped at SEARCH_LIMIT and come unordered.
     */
    override fun searchByTransportType(vararg transportTypes: TransportType?): List<Location> {
        if (transportTypes.isEmpty()) return ArrayList()

        val selectionBuilder = StringBuilder()
        for (i in transportTypes.indices) {
            val transportType = transportTypes[i]

            when (transportType) {
                TransportType.U_BAHN -> {
                    selectionBuilder.append(SQLiteLocationRepository.COLUMN_UBAHN)
                    selectionBuilder.append("=1")
                }
                TransportType.S_BAHN -> {
                    selectionBuilder.append(SQLiteLocationRepository.COLUMN_SBAHN)
                    selectionBuilder.append("=1")
                }
                TransportType.TRAM -> {
                    selectionBuilder.append(SQLiteLocationRepository.COLUMN_TRAM)
                    selectionBuilder.append("=1")
                }
                TransportType.BUS -> {
                    selectionBuilder.append(SQLiteLocationRepository.COLUMN_BUS)
                    selectionBuilder.append("=1")
                }
                TransportType.BOOT_FAEHRE -> {
                    selectionBuilder.append(SQLiteLocationRepository.COLUMN_BOOT)
                    selectionBuilder.append("=1")
                }
                TransportType.ZUG -> {
                    selectionBuilder.append(SQLiteLocationRepository.COLUMN_BAHN)
                    selectionBuilder.append("=1")
                }
            }

            // The separator is added only between terms, so the clause never ends in OR.
            if (i < transportTypes.size - 1) selectionBuilder.append(" OR ")
        }
        val result = ArrayList<Location>()
        val sqLiteDatabase = database.readableDatabase
        val c = sqLiteDatabase.query(true, SQLiteLocationRepository.TABLE_NAME, SQLiteLocationRepository.ALL_COLUMNS, selectionBuilder.toString(), null, null, null, null, SQLiteLocationRepository.SEARCH_LIMIT.toString())
        c.moveToFirst()
        while (!c.isAfterLast) {
            result.add(convertToLocation(c))
            c.moveToNext()
        }
        c.close()
        return result
    }

    override fun searchNearby(latitude: Double, longitude: Double, offset: Double): List<Location> {
        val stops = ArrayList<Location>()
        // Square box of plus or minus offset in the coordinate units around the point, with lower
        // bounds inclusive and upper bounds exclusive; e.g. latitude 48.14, longitude 11.58 and
        // offset 0.01 select longitude in [11.57, 11.59) and latitude in [48.13, 48.15). The
        // doubles are concatenated into the SQL text rather than bound.
        val recrangle = (SQLiteLocationRepository.COLUMN_LONGITUDE + " >= " + (longitude - offset)
                + " AND " + SQLiteLocationRepository.COLUMN_LATITUDE + " >= " + (latitude - offset)
                + " AND " + SQLiteLocationRepository.COLUMN_LONGITUDE + " < " + (longitude + offset)
                + " AND " + SQLiteLocationRepository.COLUMN_LATITUDE + " < " + (latitude + offset))

        // SEARCH_LIMIT is applied by the query before the distance sort below, so with more rows
        // than that in the box, the kept rows are whichever the database returns first.
        val c = database.readableDatabase.query(true, SQLiteLocationRepository.TABLE_NAME, SQLiteLocationRepository.ALL_COLUMNS, recrangle, null, null, null, null, SQLiteLocationRepository.SEARCH_LIMIT.toString())
        c.moveToFirst()
        while (!c.isAfterLast) {
            stops.add(convertToLocation(c))
            c.moveToNext()
        }
        c.close()

        // distanceTo yields metres. Stops at exactly equal distance compare equal, and the stable
        // sort keeps their query order.
        val nearbyComparator = Comparator<Location> { o1, o2 ->
            val l1 = android.location.Location("Location A")
            // Both distances to the requested point are recomputed on every comparison, and each
            // comparison builds four platform Location objects.
            val l2 = android.location.Location("Location B")
            l1.longitude = o1.longitude
            l1.latitude = o1.latitude
            l2.longitude = longitude
            l2.latitude = latitude
            val d1 = l1.distanceTo(l2).toDouble()

            val l3 = android.location.Location("Location A")
            val l4 = android.location.Location("Location B")
            l3.longitude = o2.longitude
            l3.latitude = o2.latitude
            l4.longitude = longitude
            l4.latitude = latitude
            val d2 = l3.distanceTo(l4).toDouble()
            java.lang.Double.compare(d1, d2)
        }
        Collections.sort(stops, nearbyComparator)
        return stops
    }

    /**
     * Skips the row-count check of initializeDB, so the stored rows are always replaced by the
     * given list.
     */
    override fun refillDB(locations: List<Location>) {
        initializeDatabase(locations)
    }

    /**
     * Text containing a space or comma is split into words that must each match somewhere; any
     * other text is matched as one trimmed pattern. Both paths rank rows in SQL, cap them at
     * SEARCH_LIMIT and then re-sort them in memory.
     */
    private fun dbSearch(searchText: String): List<Location> {
        val result = ArrayList<Location>()
        var wordSet: MutableList<String?>

        var selection: String
        val selectionArgs: Array<String?>
        val c: Cursor

        var startPos = 0
        if (searchText.contains(" ") || searchText.contains(",")) {
            wordSet = ArrayList()
            // Runs of separators add no empty words, and the last word is collected when the loop
            // reaches the final character. For example, "Leopoldstr., 5" gives ["Leopoldstr.",
            // "5"].
            for (i in 0 until searchText.length) {
                if (searchText[i] != ' ' && searchText[i] != ',') {
                    if (i == searchText.length - 1) {
                        if (i - startPos >= 0) {
                            wordSet.add(searchText.substring(startPos, i + 1))
                        }
                    }
                } else {
                    if (i - startPos > 0) {
                        wordSet.add(searchText.substring(startPos, i))
                    }
                    startPos = i + 1
                }
            }

            // Only the first five words are kept, which bounds the number of placeholders and AND
            // groups.
            if (wordSet.size > 5)
                wordSet = wordSet.subList(0, 5)

            // A word ending in one of STREET_REPLACEMENTS has that suffix rewritten once, e.g.
            // "Leopoldstr." becomes "Leopoldstraße"; the break stops further checks because the
            // word is already replaced.
            for (x in wordSet.indices) {
                for (replacement in SQLiteLocationRepository.STREET_REPLACEMENTS) {
                    if (wordSet[x]!!.toLowerCase().endsWith(replacement)) {
                        val replaced = SQLiteLocationRepository.replaceStreetSearch(wordSet[x]!!)
                        if (replaced != null) {
                            wordSet[x] = replaced
                            break
                        }
                    }
                }
            }
            selection = SQLiteLocationRepository.SEARCH_WHERE_CLAUSE
            // The arguments are laid out as three copies of the full text for SEARCH_WHERE_CLAUSE,
            // then three per word, then twelve for the placeholders of exactMatchTemplate in the
            // ORDER BY; e.g. two words give 3 + 6 + 12 = 21.
            selectionArgs = arrayOfNulls(3 * wordSet.size + 3 + 12)
            selectionArgs[0] = "%$searchText%"
            selectionArgs[1] = selectionArgs[0]
            selectionArgs[2] = selectionArgs[0]
            var index = 3
            // A row matches either by containing the full text in any column, or when every word
            // appears in at least one of name, place or aliases. The first word opens a
            // parenthesised group, and later words extend it with AND.
            val firstWordTemplate = " OR ((" + SQLiteLocationRepository.COLUMN_NAME + " LIKE ? COLLATE NOCASE OR " + SQLiteLocationRepository.COLUMN_PLACE + " LIKE ? COLLATE NOCASE OR " + SQLiteLocationRepository.COLUMN_ALIASES + " LIKE ? COLLATE NOCASE)"
            val templateWord = " AND (" + SQLiteLocationRepository.COLUMN_NAME + " LIKE ? COLLATE NOCASE OR " + SQLiteLocationRepository.COLUMN_PLACE + " LIKE ? COLLATE NOCASE OR " + SQLiteLocationRepository.COLUMN_ALIASES + " LIKE ? COLLATE NOCASE)"
            for (keyword in wordSet) {
                val keywordArg = "%$keyword%"
                selection += if (index == 3) {
                    firstWordTemplate
                } else {
                    templateWord
                }
                selectionArgs[index++] = keywordArg
                selectionArgs[index++] = keywordArg
                selectionArgs[index++] = keywordArg
            }
            // Closes the group only if a word opened it. Text made only of separators leaves
            // wordSet empty and the selection equal to SEARCH_WHERE_CLAUSE.
            if (index != 3) {
                selection += ")"
            }
            // Fills the remaining twelve slots with the full text, in the order the ranking CASE
            // expects.
            var x = index
            while (x < selectionArgs.size) {
                selectionArgs[x] = "%$searchText%"
                x++
            }
            // The CASE assigns rank 1 when both name and place contain the full text, 2 for
            // aliases and place, 3 for name only, 4 for aliases only and 5 otherwise. Both LIKEs
            // in each pair receive the same argument, and ties fall back to more serving lines
            // first.
            val exactMatchTemplate = " (CASE WHEN ((" + SQLiteLocationRepository.COLUMN_NAME + " LIKE ?) OR (" + SQLiteLocationRepository.COLUMN_NAME + " LIKE ?)) AND ((" + SQLiteLocationRepository.COLUMN_PLACE + " LIKE ?) OR (" + SQLiteLocationRepository.COLUMN_PLACE + " LIKE ?)) THEN 1 " +
                    "WHEN ((" + SQLiteLocationRepository.COLUMN_ALIASES + " LIKE ?) OR (" + SQLiteLocationRepository.COLUMN_ALIASES + " LIKE ?)) " + " AND " + "((" + SQLiteLocationRepository.COLUMN_PLACE + " LIKE ?) OR (" + SQLiteLocationRepository.COLUMN_PLACE + " LIKE ?)) THEN 2 " +
                    "WHEN (" + SQLiteLocationRepository.COLUMN_NAME + " LIKE ?) OR (" + SQLiteLocationRepository.COLUMN_NAME + " LIKE ?) THEN 3 " +
                    "WHEN (" + SQLiteLocationRepository.COLUMN_ALIASES + " LIKE ?) OR (" + SQLiteLocationRepository.COLUMN_ALIASES + " LIKE ?) THEN 4 " +
                    "ELSE 5 END)"
            c = database.readableDatabase.query(true, SQLiteLocationRepository.TABLE_NAME, SQLiteLocationRepository.ALL_COLUMNS, selection, selectionArgs, null, null, exactMatchTemplate + ", " + SQLiteLocationRepository.COLUMN_SERVINGLINES_COUNT + " DESC", SQLiteLocationRepository.SEARCH_LIMIT.toString())
        } else {
            // Without separators, the whole text is one pattern, taken after the street-suffix
            // rewrite when one applies.
            var streetSearchText = searchText
            val modifyStreetName = SQLiteLocationRepository.replaceStreetSearch(searchText)
            if (modifyStreetName != null) {
                streetSearchText = modifyStreetName
            }
            val builder = StringBuilder()
            builder.append("%")
            // Leerzeichen am Anfang und Ende entfernen
            startPos = 0
            // Trims characters up to and including ' ' from both ends: startPos advances past
            // leading ones, then length moves back past trailing ones. Text made only of such
            // characters, e.g. a single tab, ends with startPos 1 and length 0, which gives the
            // pattern "%%" and so matches every non-null value.
            var length = streetSearchText.length - 1
            var startFound = false
            while (startPos <= length) {
                val valByRef = if (startFound) length else startPos
                val padChar = streetSearchText[valByRef] <= ' '
                if (!startFound) {
                    if (!padChar) {
                        startFound = true
                    } else {
                        startPos++
                    }
                } else {
                    if (!padChar) {
                        break
                    }
                    length--
                }
            }
            builder.append(streetSearchText.subSequence(startPos, length + 1).toString())
            builder.append("%")
            val likeText = builder.toString()

            // Ranks name matches before alias matches before the rest. The five arguments fill the
            // three WHERE placeholders and the two CASE placeholders, all with the same pattern.
            val ifCase = " (CASE WHEN (" + SQLiteLocationRepository.COLUMN_NAME + " LIKE ?) THEN 1 WHEN (" + SQLiteLocationRepository.COLUMN_ALIASES + " LIKE ?) THEN 2 ELSE 3 END)"
            selection = SQLiteLocationRepository.SEARCH_WHERE_CLAUSE
            selectionArgs = arrayOf<String?>(likeText, likeText, likeText, likeText, likeText)
            c = database.readableDatabase.query(true, SQLiteLocationRepository.TABLE_NAME, SQLiteLocationRepository.ALL_COLUMNS,
                    selection, selectionArgs, null, null, ifCase + ", " + SQLiteLocationRepository.COLUMN_SERVINGLINES_COUNT + " DESC", SQLiteLocationRepository.SEARCH_LIMIT.toString())
        }
        c.moveToFirst()
        while (!c.isAfterLast) {
            result.add(convertToLocation(c))
            c.moveToNext()
        }

        // This sort sets the final order: a name equal to the raw searchText, ignoring case, comes
        // first, and then the higher getWeightedServinglines score. Collections.sort is stable, so
        // rows that compare equal keep their SQL ranking. The comparison uses the original text,
        // not the trimmed or street-rewritten form.
        val deepSearchComparator = Comparator<Location> { o1, o2 ->
            val wlc1 = getWeightedServinglines(o1)
            val wlc2 = getWeightedServinglines(o2)
            val o1Name = o1.name!!.toLowerCase()
            val o2Name = o2.name!!.toLowerCase()
            val searchTextCompare = searchText.toLowerCase()
            val o1Match = o1Name == searchTextCompare
            val o2Match = o2Name == searchTextCompare
            if (o1Match && !o2Match) {
                return@Comparator -1
            } else if (!o1Match && o2Match) {
                return@Comparator 1
            }

            if (wlc1 == wlc2) {
                return@Comparator 0
            } else if (wlc1 > wlc2) {
                return@Comparator -1
            } else {
                return@Comparator 1
            }
        }
        Collections.sort(result, deepSearchComparator)
        c.close()
        return result
    }

    /**
     * Ranks first by how many of the five modes are served, since count × 10000 exceeds the
     * largest remainder of 1113. Ties are then broken by mode, because each weight exceeds the sum
     * of those after it (1000 > 113, 100 > 13, 10 > 3, 2 > 1). For example, ubahn plus bus scores
     * 21002, while tram plus sbahn plus bus scores 30112. Boat service does not count.
     */
    private fun getWeightedServinglines(lhs: Location): Int {
        val ubahn = if (lhs.isUbahn) 1 else 0
        val tram = if (lhs.isTram) 1 else 0
        val sbahn = if (lhs.isSbahn) 1 else 0
        val bus = if (lhs.isBus) 1 else 0
        val bahn = if (lhs.isBahn) 1 else 0
        val wcl = ubahn + tram + sbahn + bus + bahn
        return wcl * 10000 + ubahn * 1000 + tram * 100 + sbahn * 10 + bus * 2 + bahn
    }

    /**
     * Becomes true once the table holds at least one row.
     */
    private val isDatabaseAlreadyInitialized: Boolean
        get() = count() != 0

    /**
     * Baue die Datenbank neu auf.
     */
    fun initializeDatabase(locationList: List<Location>) {
        // Drop and create run inside the same transaction as the inserts. SQLite treats these
        // statements transactionally, so if an insert throws before setTransactionSuccessful,
        // endTransaction rolls back and the previous table with its rows is kept.
        val sqLiteDatabase = database.writableDatabase
        sqLiteDatabase.beginTransaction()
        sqLiteDatabase.execSQL(SQLiteLocationRepository.TABLE_DROP)
        sqLiteDatabase.execSQL(SQLiteLocationRepository.TABLE_CREATE)

        try {
            for (locations in locationList) {
                // Pruefe, ob die Id und der Stationsname ein Wert enthaelt.
                if (locations.id == null || locations.id!!.length == 0 || locations.name == null || locations.name!!.length == 0) {
                    continue
                }
                create(locations, sqLiteDatabase)
            }
            sqLiteDatabase.setTransactionSuccessful()
        } finally {
            sqLiteDatabase.endTransaction()
        }
    }

    /**
     * Persistiere eine Location in der Sqlite DB.
     */
    private fun create(location: Location, sqLiteDatabase: SQLiteDatabase) {
        // A statement is compiled and closed for every location. The sixteen named columns must
        // stay aligned with the bind indexes below, and _id is left to autoincrement.
        val insertStmt = sqLiteDatabase.compileStatement("INSERT INTO " + SQLiteLocationRepository.TABLE_NAME + "(" +
                SQLiteLocationRepository.COLUMN_LOC_ID + SQLiteLocationRepository.SEP +
                SQLiteLocationRepository.COLUMN_NAME + SQLiteLocationRepository.SEP + SQLiteLocationRepository.COLUMN_PLACE + SQLiteLocationRepository.SEP + SQLiteLocationRepository.COLUMN_LONGITUDE + SQLiteLocationRepository.SEP +
                SQLiteLocationRepository.COLUMN_LATITUDE + SQLiteLocationRepository.SEP + SQLiteLocationRepository.COLUMN_LIVE_DATA_AVAILABLE + SQLiteLocationRepository.SEP +
                SQLiteLocationRepository.COLUMN_ALIASES + SQLiteLocationRepository.SEP + SQLiteLocationRepository.COLUMN_UBAHN + SQLiteLocationRepository.SEP + SQLiteLocationRepository.COLUMN_SBAHN + SQLiteLocationRepository.SEP +
                SQLiteLocationRepository.COLUMN_TRAM + SQLiteLocationRepository.SEP + SQLiteLocationRepository.COLUMN_BAHN + SQLiteLocationRepository.SEP + SQLiteLocationRepository.COLUMN_BUS + SQLiteLocationRepository.SEP +
                SQLiteLocationRepository.COLUMN_BOOT + SQLiteLocationRepository.SEP +
                SQLiteLocationRepository.COLUMN_SERVINGLINES_COUNT + SQLiteLocationRepository.SEP + SQLiteLocationRepository.COLUMN_LINK + SQLiteLocationRepository.SEP + SQLiteLocationRepository.COLUMN_DIVA_ID + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);")

        insertStmt.clearBindings()
        insertStmt.bindString(1, location.id)
        insertStmt.bindString(2, location.name)
        // place is bound as it is, and the column is declared not null, so each location needs a
        // place.
        insertStmt.bindString(3, location.place)
        insertStmt.bindDouble(4, location.longitude)
        insertStmt.bindDouble(5, location.latitude)
        insertStmt.bindLong(6, (if (location.isLiveDataAvailable) 1 else 0).toLong())
        // Missing aliases are stored as an empty string rather than NULL, which lets the LIKE '%%'
        // pattern still match them.
        insertStmt.bindString(7, if (location.aliases != null) location.aliases else "")
        insertStmt.bindLong(8, (if (location.isUbahn) 1 else 0).toLong())
        insertStmt.bindLong(9, (if (location.isSbahn) 1 else 0).toLong())
        insertStmt.bindLong(10, (if (location.isTram) 1 else 0).toLong())
        insertStmt.bindLong(11, (if (location.isBahn) 1 else 0).toLong())
        insertStmt.bindLong(12, (if (location.isBus) 1 else 0).toLong())
        insertStmt.bindLong(13, (if (location.isBoot) 1 else 0).toLong())
        // The stored count includes boat service, unlike getWeightedServinglines; e.g. bus plus
        // boot gives 2. This column orders getAll and ranks ties in both search queries.
        val countServingLines = (if (location.isBahn) 1 else 0) + (if (location.isBoot) 1 else 0) + (if (location.isBus) 1 else 0) + (if (location.isSbahn) 1 else 0) + (if (location.isTram) 1 else 0) + if (location.isUbahn) 1 else 0
        insertStmt.bindLong(14, countServingLines.toLong())
        // Without a link, index 15 stays unbound after clearBindings and is stored as NULL.
        if (location.link != null) {
            insertStmt.bindString(15, location.link)
        }
        insertStmt.bindLong(16, location.divaId.toLong())

        insertStmt.executeInsert()
        insertStmt.close()
    }

    /**
     * Konvertiere eine Cursor-Zeile in eine Location.
     */
    private fun convertToLocation(cursor: Cursor): Location {
        // SequenceId wird nicht benoetigt/ermittelt
        val location = Location()
        // Reads by position, so the cursor must come from the ALL_COLUMNS projection; index 14,
        // the serving-line count, is not read back. Every row becomes a STATION, whatever it
        // holds.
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
        return location
    }

    companion object {
        private val TAG = SQLiteLocationRepository::class.java.simpleName
        /**
         * Applied as LIMIT in searchByTransportType, searchNearby and both dbSearch queries;
         * getAll and searchById have no limit.
         */
        private val SEARCH_LIMIT = 1000
        private val SEP = ","

        val TABLE_NAME = "locations"
        val COLUMN_SEQ_ID = "_id"
        val COLUMN_LOC_ID = "locationId"
        val COLUMN_NAME = "name"
        val COLUMN_PLACE = "place"
        val COLUMN_ALIASES = "aliases"
        val COLUMN_LIVE_DATA_AVAILABLE = "live_data_available"
        val COLUMN_LATITUDE = "latitude"
        val COLUMN_LONGITUDE = "longitude"
        val COLUMN_UBAHN = "ubahn"
        val COLUMN_SBAHN = "sbahn"
        val COLUMN_BUS = "bus"
        val COLUMN_TRAM = "tram"
        val COLUMN_BOOT = "boot"
        val COLUMN_BAHN = "bahn"
        val COLUMN_SERVINGLINES_COUNT = "serving_lines_count"
        val COLUMN_LINK = "link"
        val COLUMN_DIVA_ID = "diva_id"

        /**
         * Adds diva_id with default 0 to a table that lacks it; TABLE_CREATE already includes the
         * column.
         */
        val ALTER_TABLE_1 = "ALTER TABLE " + TABLE_NAME +
                " ADD COLUMN " + COLUMN_DIVA_ID + " integer DEFAULT 0; "

        /**
         * This order defines the cursor indexes that convertToLocation reads, so both must change
         * together.
         */
        val ALL_COLUMNS = arrayOf(COLUMN_SEQ_ID, COLUMN_LOC_ID, COLUMN_NAME, COLUMN_PLACE, COLUMN_ALIASES, COLUMN_LIVE_DATA_AVAILABLE, COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_UBAHN, COLUMN_SBAHN, COLUMN_BUS, COLUMN_TRAM, COLUMN_BOOT, COLUMN_BAHN, COLUMN_SERVINGLINES_COUNT, COLUMN_LINK, COLUMN_DIVA_ID)

        val TABLE_CREATE = "create table " +
                TABLE_NAME + "(" + COLUMN_SEQ_ID + " integer primary key autoincrement, " +
                COLUMN_LOC_ID + " text not null, " + COLUMN_NAME + " text not null, " +
                COLUMN_PLACE + " text not null, " + COLUMN_ALIASES + " text, " +
                COLUMN_LIVE_DATA_AVAILABLE + " integer not null, " + COLUMN_LATITUDE +
                " double not null, " + COLUMN_LONGITUDE + " double not null, " + COLUMN_UBAHN +
                " integer not null," + COLUMN_SBAHN + " integer not null, " + COLUMN_TRAM +
                " integer not null," + COLUMN_BUS + " integer not null, " + COLUMN_BOOT +
                " integer not null," + COLUMN_BAHN +
                " integer not null," + COLUMN_SERVINGLINES_COUNT + " integer not null, " + COLUMN_LINK +
                " text, " +
                COLUMN_DIVA_ID + " integer not null " +
                ");"


        val TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME
        /**
         * Three placeholders, for name, place and aliases, each compared case-insensitively;
         * dbSearch fills them first in both of its paths.
         */
        val SEARCH_WHERE_CLAUSE = SQLiteLocationRepository.COLUMN_NAME + " LIKE ? COLLATE NOCASE OR " + SQLiteLocationRepository.COLUMN_PLACE + " LIKE ? COLLATE NOCASE OR " + SQLiteLocationRepository.COLUMN_ALIASES + " LIKE ? COLLATE NOCASE"
        /**
         * A where clause that is true for every row.
         */
        val SEARCH_ALL = "1 = 1"

        /**
         * Lowercase suffixes are checked in this order and the first match wins; they are compared
         * against the lowercased input.
         */
        private val STREET_REPLACEMENTS = arrayOf("strasse", "strasze", "strass", "strasz", "str.")

        /**
         * Replaces the first matching suffix with "straße" and keeps the rest of the input as it
         * is, e.g. "Leopoldstrasse" gives "Leopoldstraße". It returns null when no suffix matches,
         * so callers keep the original text.
         */
        private fun replaceStreetSearch(streetName: String): String? {
            for (replace in STREET_REPLACEMENTS) {
                if (streetName.toLowerCase().endsWith(replace)) {
                    val s = StringBuilder()
                    s.append(streetName.substring(0, streetName.length - replace.length))
                    s.append("straße")
                    return s.toString()
                }
            }
            return null
        }
    }
}
