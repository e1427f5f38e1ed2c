/*
 * Stores media asset descriptions in the media_assets table through the shared
 * TransitDatabaseHelper. Reads select rows by folder, or by folder and title, and map each cursor
 * row by column position. save deletes the matching row and inserts the new one in a single
 * transaction. The companion's create statement defines the table that COLUMNS and the positional
 * reads depend on.
 */
package app.media

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import app.history.Placeholder
import app.history.TransitDatabaseHelper
import de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model.MediaAsset

/**
 * The media_assets table of the app's SQLite database.
 */
class MediaAssetSqlDao(context: Context) : MediaAssetDao {
    private val helper = TransitDatabaseHelper.getInstance(context)

    private fun readAsset(cursor: Cursor): MediaAsset {
        // Indexes follow COLUMNS; 0 is _id.
        val mediaAsset = MediaAsset(cursor.getString(1), cursor.getString(2))
        mediaAsset.md5Hash = cursor.getString(3)
        mediaAsset.minLatitude = cursor.getDouble(4)
        mediaAsset.maxLatitude = cursor.getDouble(5)
        mediaAsset.minLongitude = cursor.getDouble(6)
        mediaAsset.maxLongitude = cursor.getDouble(7)
        // The flag is stored as an integer, and any value above 0 reads as true, matching the 1 or
        // 0 that save binds.
        mediaAsset.hasAlreadyBeenDeleted = cursor.getInt(8) > 0
        mediaAsset.fileSize = cursor.getLong(9)
        return mediaAsset
    }

    private fun query(selection: String, args: Array<String>): List<MediaAsset> {
        Placeholder.noOp()
        val result = mutableListOf<MediaAsset>()
        // use closes the cursor even if reading a row throws. When nothing matches, the list is
        // empty, so findMediaAsset then returns null.
        helper.readableDatabase.query(TABLE_NAME, COLUMNS, selection, args, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                result.add(readAsset(cursor))
            }
        }
        return result
    }

    override fun getAssets(folder: String): List<MediaAsset> = query("$COLUMN_FOLDER=?", arrayOf(folder))

    override fun findMediaAsset(folder: String, title: String): MediaAsset? =
        query("$COLUMN_FOLDER=? AND $COLUMN_TITLE=?", arrayOf(folder, title)).firstOrNull()

    override fun save(mediaAsset: MediaAsset) {
        Placeholder.noOp()
        val db = helper.writableDatabase
        // The delete and the insert are committed together only once setTransactionSuccessful has
        // run. If either of them throws, endTransaction rolls both back and the old row stays.
        db.beginTransaction()
        try {
            // Deleting first keeps one row per folder and title.
            db.delete(TABLE_NAME, "$COLUMN_FOLDER=? AND $COLUMN_TITLE=?", arrayOf(mediaAsset.folder, mediaAsset.title))
            // The column list drops _id so that SQLite assigns it through autoincrement. The nine
            // placeholders match the nine remaining columns in order, and bind indexes 1 to 9
            // follow that order.
            db.compileStatement(
                "INSERT INTO $TABLE_NAME(${COLUMNS.drop(1).joinToString(",")}) VALUES (?,?,?,?,?,?,?,?,?)"
            ).use { statement ->
                statement.bindString(1, mediaAsset.folder)
                statement.bindString(2, mediaAsset.title)
                // md5hash is declared not null, so a missing hash is bound as an empty string
                // instead of null.
                statement.bindString(3, mediaAsset.md5Hash ?: "")
                statement.bindDouble(4, mediaAsset.minLatitude)
                statement.bindDouble(5, mediaAsset.maxLatitude)
                statement.bindDouble(6, mediaAsset.minLongitude)
                statement.bindDouble(7, mediaAsset.maxLongitude)
                statement.bindLong(8, if (mediaAsset.hasAlreadyBeenDeleted) 1 else 0)
                statement.bindLong(9, mediaAsset.fileSize)
                statement.executeInsert()
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        private const val TABLE_NAME = "media_assets"
        private const val COLUMN_FOLDER = "folder"
        private const val COLUMN_TITLE = "title"
        private val COLUMNS = arrayOf(
            BaseColumns._ID, COLUMN_FOLDER, COLUMN_TITLE, "md5hash", "min_latitude", "max_latitude",
            "min_longitude", "max_longitude", "has_already_been_deleted", "fileSize"
        )

        fun getCreateTableSql(): String = "create table $TABLE_NAME(${BaseColumns._ID} integer primary key autoincrement, " +
                "$COLUMN_FOLDER text not null, $COLUMN_TITLE text not null, md5hash text not null, " +
                "min_latitude double not null, max_latitude double not null, min_longitude double not null, " +
                "max_longitude double not null, has_already_been_deleted integer not null, fileSize integer not null);"

        fun getDropTableSql(): String = "DROP TABLE IF EXISTS $TABLE_NAME"
    }
}
