/*
 * Keeps media asset metadata in one SQLite table, with one row per folder and title. Rows are read
 * back by fixed column position, so the order of ALL_COLUMNS, the insert statement and the cursor
 * indexes must stay in step. Storing an asset replaces any existing row by deleting and inserting
 * within a single transaction.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.repository

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns

import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.Database
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.model.MediaAsset

import java.text.SimpleDateFormat
import java.util.Locale

class SQLiteMediaAssetRepository(context: Context): IMediaAssetRepository {
    private val database: Database

    init {
        this.database = Database.getInstance(context)
    }

    companion object {
        val TABLE_NAME = "media_assets"
        val COLUMN_SEQ_ID = BaseColumns._ID
        val COLUMN_FOLDER = "folder"
        val COLUMN_TITLE = "title"
        val COLUMN_MD5HASH = "md5hash"
        val COLUMN_MIN_LATITUDE = "min_latitude"
        val COLUMN_MAX_LATITUDE = "max_latitude"
        val COLUMN_MIN_LONGITUDE = "min_longitude"
        val COLUMN_MAX_LONGITUDE = "max_longitude"
        val COLUMN_HAS_ALREADY_BEEN_DELETED = "has_already_been_deleted"
        val COLUMN_FILESIZE = "fileSize"

        /**
         * The index order here is the order the reads use: the id is 0, the folder is 1 and the
         * file size is 9. Store binds the same order shifted down by one, because the id is left
         * out.
         */
        val ALL_COLUMNS = arrayOf(COLUMN_SEQ_ID,
                COLUMN_FOLDER,
                COLUMN_TITLE,
                COLUMN_MD5HASH,
                COLUMN_MIN_LATITUDE,
                COLUMN_MAX_LATITUDE,
                COLUMN_MIN_LONGITUDE,
                COLUMN_MAX_LONGITUDE,
                COLUMN_HAS_ALREADY_BEEN_DELETED,
                COLUMN_FILESIZE)

        /**
         * The schema allows no nulls, so every field must have a value before it can be inserted.
         */
        val TABLE_CREATE = "create table $TABLE_NAME($COLUMN_SEQ_ID integer primary key autoincrement, " +
                "$COLUMN_FOLDER text not null, " +
                "$COLUMN_TITLE text not null, " +
                "$COLUMN_MD5HASH text not null, " +
                "$COLUMN_MIN_LATITUDE double not null, " +
                "$COLUMN_MAX_LATITUDE double not null, " +
                "$COLUMN_MIN_LONGITUDE double not null, " +
                "$COLUMN_MAX_LONGITUDE double not null, " +
                "$COLUMN_HAS_ALREADY_BEEN_DELETED integer not null, " +
                "$COLUMN_FILESIZE integer not null);"

        /**
         * Drops the table only if it exists, so running it twice does no harm.
         */
        val TABLE_DROP = "DROP TABLE IF EXISTS $TABLE_NAME"

        private var SEP = ","

        // Skips the auto-increment id column
        fun allColumnsList(): String {
            // Starts at index 1, so the autoincrement id is left for SQLite to assign.
            val sb = StringBuilder()
            for (i in 1 until ALL_COLUMNS.size) {
                sb.append(ALL_COLUMNS[i])
                sb.append(SEP)
            }
            // Removes the trailing separator. With 10 columns, the loop writes 9 names and 9
            // commas, and this leaves 8 commas.
            sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }

        /**
         * Builds one placeholder for each non-id column. With 10 columns this gives
         * "?,?,?,?,?,?,?,?,?", which matches the 9 binds in store.
         */
        fun allColumnsPlaceholderList(): String {
            val sb = StringBuilder()
            for (i in 1 until ALL_COLUMNS.size) {
                sb.append('?')
                sb.append(SEP)
            }
            sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }

        private val SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)
        /**
         * Built once, when the companion object is initialised, from the two helpers above.
         */
        private val INSERT_SQL_STATEMENT =
                "INSERT INTO " +
                        TABLE_NAME +
                        "(" +
                        allColumnsList() +
                        ") VALUES (" +
                        allColumnsPlaceholderList() +
                        ");"
    }

    /**
     * Returns an empty list when the folder has no rows. In that case moveToFirst leaves the
     * cursor after the last row, so the loop never runs.
     */
    override fun getAll(folder: String): List<MediaAsset> {
        val mediaAssets = mutableListOf<MediaAsset>()
        val db = database.readableDatabase
        val cursor: Cursor = db.query(true, TABLE_NAME, ALL_COLUMNS,
                COLUMN_FOLDER + "=?", arrayOf(folder), null, null, null, null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            // The empty title is only a placeholder, because every field is overwritten from the
            // row below.
            val mediaAsset = MediaAsset(folder, "")
            mediaAsset.folder = cursor.getString(1)
            mediaAsset.title = cursor.getString(2)
            mediaAsset.md5Hash = cursor.getString(3)
            mediaAsset.minLatitude = cursor.getDouble(4)
            mediaAsset.maxLatitude = cursor.getDouble(5)
            mediaAsset.minLongitude = cursor.getDouble(6)
            mediaAsset.maxLongitude = cursor.getDouble(7)
            // Booleans are stored as integers, and any value above zero reads as true.
            mediaAsset.hasAlreadyBeenDeleted = (cursor.getInt(8) > 0)
            mediaAsset.fileSize = cursor.getLong(9)

            mediaAssets.add(mediaAsset)
            cursor.moveToNext()
        }
        cursor.close()
        return mediaAssets
    }

    /**
     * Returns the first matching row or null. Because store removes older rows first, at most one
     * row should match.
     */
    override fun retrieve(folder: String, title: String): MediaAsset? {
        val mediaAsset = MediaAsset(folder, title)
        val db = database.readableDatabase
        val cursor: Cursor = db.query(true, TABLE_NAME, ALL_COLUMNS,
            COLUMN_FOLDER+"=? AND "+COLUMN_TITLE+"=?",
            arrayOf(folder, title),
            null, null, null, null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            mediaAsset.folder = cursor.getString(1)
            mediaAsset.title = cursor.getString(2)
            mediaAsset.md5Hash = cursor.getString(3)
            mediaAsset.minLatitude = cursor.getDouble(4)
            mediaAsset.maxLatitude = cursor.getDouble(5)
            mediaAsset.minLongitude = cursor.getDouble(6)
            mediaAsset.maxLongitude = cursor.getDouble(7)
            mediaAsset.hasAlreadyBeenDeleted = (cursor.getInt(8) > 0)
            mediaAsset.fileSize = cursor.getLong(9)
            // The cursor is closed before the early return. Otherwise only the no-match path would
            // close it.
            cursor.close()
            return mediaAsset
        }
        cursor.close()
        return null
    }

    override fun store(mediaAsset: MediaAsset) {
        // Deleting first keeps at most one row per folder and title. The delete runs inside the
        // insert's transaction, so both commit or roll back together.
        val db = database.writableDatabase
        // The compiled statement is closed in the finally block, whether or not the insert
        // succeeds.
        val statement = db.compileStatement(INSERT_SQL_STATEMENT)
        db.beginTransaction()
        try {
            remove(mediaAsset.folder, mediaAsset.title)
            statement.clearBindings()
            statement.bindString(1, mediaAsset.folder)
            statement.bindString(2, mediaAsset.title)
            statement.bindString(3, mediaAsset.md5Hash)
            // A null coordinate throws here, before setTransactionSuccessful. The transaction then
            // rolls back, and the delete is undone with it.
            statement.bindDouble(4, mediaAsset.minLatitude!!)
            statement.bindDouble(5, mediaAsset.maxLatitude!!)
            statement.bindDouble(6, mediaAsset.minLongitude!!)
            statement.bindDouble(7, mediaAsset.maxLongitude!!)
            // Stored as 1 or 0, to match the check for values above zero in the reads.
            statement.bindLong(8, if (mediaAsset.hasAlreadyBeenDeleted) 1 else 0)
            statement.bindLong(9, mediaAsset.fileSize)

            statement.executeInsert()
            db.setTransactionSuccessful()
        } finally {
            statement.close()
            db.endTransaction()
        }
    }

    /**
     * Runs its own transaction, which nests inside the one in store when called from there. Any
     * folder and title row is removed, and a missing row deletes nothing.
     */
    private fun remove(folder: String, title: String) {
        val writableDatabase = database.writableDatabase
        writableDatabase.beginTransaction()
        try {
            writableDatabase.delete(TABLE_NAME,
                    COLUMN_FOLDER+"=? AND "+COLUMN_TITLE+"=?",
                    arrayOf(folder, title))
            writableDatabase.setTransactionSuccessful()
        } finally {
            writableDatabase.endTransaction()
        }
    }

}
