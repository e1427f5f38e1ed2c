/*
 * Stores tab definitions in a SQLite table reached through the helper from Database.getInstance,
 * keeping each tab's content as a GZIP-compressed blob and decompressing it when rows are read
 * back. Writes go through createOrUpdateTab, which replaces any row with the same id, and
 * deleteExistingTabs. Reads go through availableTabs, ordered by position, and
 * findTabDefinitionById, which lastModifiedDate builds on. Both read paths turn a cursor row into
 * a TabDefinition by column index, so that mapping depends on the order of ALL_COLUMNS. The
 * companion object holds the schema strings and the compression helpers.
 */
package de.elnovel.mvgfahrinfo.muenchen.more.repositories

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.history.TransitDatabaseHelper as Database
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabDefinition
import org.apache.commons.io.IOUtils
import org.apache.commons.lang3.Validate
import timber.log.Timber
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.StringWriter
import java.nio.charset.Charset
import java.util.Date
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class SQLiteMoreTabsRepository(context: Context) : IMoreTabsRepository {

    private val database: Database

    init {
        database = Database.getInstance(context)
    }

    /**
     * A LinkedHashMap keeps insertion order, and rows arrive sorted by position ascending, so
     * iterating the map yields tabs in position order.
     */
    override val availableTabs: LinkedHashMap<Int, TabDefinition>
        get() {

            val result = LinkedHashMap<Int, TabDefinition>()

            val cursor = database.readableDatabase.query(
                    true, TABLE_NAME, ALL_COLUMNS, SEARCH_ALL, null, null, null,
                    COLUMN_POSITION + " ASC", null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                // A row whose conversion throws IllegalStateException is logged and skipped, so
                // the remaining rows still load.
                try {
                    val tabDefinition = convertToTabDefinition(cursor)
                    result.put(tabDefinition.id, tabDefinition)
                } catch (ex: IllegalStateException) {
                    Timber.e(ex, "Cannot load tab from db: probably too big")
                }
                cursor.moveToNext()
            }
            cursor.close()

            return result
        }


    override fun createOrUpdateTab(tabDefinition: TabDefinition): Long {
        Validate.notNull(tabDefinition, "tabDefinition must not be null")
        val values = ContentValues()
        var compressedContent: ByteArray
        values.put(COLUMN_TAB_ID, tabDefinition.id)
        values.put(COLUMN_TAB_TITLE, tabDefinition.title)
        values.put(COLUMN_TAB_ICON, tabDefinition.icon)

        try {
            // A null content throws here and is not caught. On an IOException an empty array is
            // stored instead, which later fails to decompress and reads back as empty content.
            compressedContent = compress(tabDefinition.content!!)
        } catch (e: IOException) {
            compressedContent = ByteArray(0)
            Timber.e(e, "Cannot compress tab content for tab " + tabDefinition.title!!)
        }

        // The size uses integer division, so for example 1500 bytes is logged as 1kB.
        Timber.d("Storing tab " + tabDefinition.title + " with "
                + tabDefinition.content!!.length + " chars and compressed size "
                + compressedContent.size / 1024 + "kB")
        // if the blob is bigger than 1MB: replace with simple error message
        if (compressedContent.size > 1000000) {
            // The threshold is 1,000,000 compressed bytes. A 1,200,000-byte blob is replaced by
            // the compressed placeholder message.
            try {
                compressedContent = compress("Tab is too big to load.")
            } catch (e: IOException) {
            }

        }

        values.put(COLUMN_CONTENT, compressedContent)
        values.put(COLUMN_LAST_MODIFIED, tabDefinition.lastModified)
        values.put(COLUMN_POSITION, tabDefinition.position)
        values.put(COLUMN_LANGUAGE, tabDefinition.language)

        val sqLiteDatabase = database.writableDatabase
        sqLiteDatabase.beginTransaction()
        try {
            // CONFLICT_REPLACE deletes any existing row with the same primary-key id before
            // inserting. The call returns the new row id, or -1 on failure.
            val id = sqLiteDatabase.insertWithOnConflict(
                    TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            sqLiteDatabase.setTransactionSuccessful()

            // Returning inside try still runs finally, and endTransaction commits because the
            // transaction was marked successful.
            return id
        } finally {
            sqLiteDatabase.endTransaction()
        }
    }

    override fun deleteExistingTabs() {
        val sqLiteDatabase = database.writableDatabase
        sqLiteDatabase.beginTransaction()
        try {
            sqLiteDatabase.delete(TABLE_NAME, null, null)
            sqLiteDatabase.setTransactionSuccessful()
        } finally {
            sqLiteDatabase.endTransaction()
        }
    }

    /**
     * Columns are read by fixed indexes 0 to 6 that match ALL_COLUMNS, so reordering that array
     * breaks this mapping. A decompression IOException yields empty content rather than failing
     * the row.
     */
    private fun convertToTabDefinition(cursor: Cursor): TabDefinition {
        val tabDefinition = TabDefinition()
        tabDefinition.id = cursor.getInt(0)
        tabDefinition.title = cursor.getString(1)
        tabDefinition.icon = cursor.getString(2)
        val zippedContent: ByteArray
        var content: String
        try {
            zippedContent = cursor.getBlob(3)
            content = decompress(zippedContent)
        } catch (e: IOException) {
            content = ""
            Timber.e(e, "Cannot decompress tab content for tab " + tabDefinition.title!!)
        }

        tabDefinition.content = content
        tabDefinition.lastModified = cursor.getLong(4)
        tabDefinition.position = cursor.getInt(5)
        tabDefinition.language = cursor.getString(6)
        return tabDefinition
    }

    override fun lastModifiedDate(tabId: Int): Date? {
        val tabDefinition = findTabDefinitionById(tabId)
        // The stored lastModified is passed to Date as milliseconds since the epoch.
        return if (tabDefinition == null) null else Date(tabDefinition.lastModified)
    }

    override fun findTabDefinitionById(tabId: Int): TabDefinition? {
        // The id is a primary key, so at most one row matches, and only the first row is read.
        val cursor = database.readableDatabase.query(
                true, TABLE_NAME, ALL_COLUMNS, COLUMN_TAB_ID + "=" + tabId, null, null, null,
                null, null)
        var tabDefinition: TabDefinition? = null
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tabDefinition = convertToTabDefinition(cursor)
            }
            cursor.close()
        }
        return tabDefinition
    }

    override fun key(): String {
        return REPO_ID
    }

    companion object {

        val REPO_ID = SQLiteMoreTabsRepository::class.java.simpleName
        private val TAG = SQLiteMoreTabsRepository::class.java.simpleName
        val TABLE_NAME = "more_tabs"
        val COLUMN_TAB_ID = "id"
        val COLUMN_TAB_TITLE = "title"
        val COLUMN_TAB_ICON = "icon"
        val COLUMN_CONTENT = "html_content"
        val COLUMN_LAST_MODIFIED = "last_modified"
        val COLUMN_POSITION = "position"
        val COLUMN_LANGUAGE = "language"
        val ALL_COLUMNS = arrayOf(
                COLUMN_TAB_ID,
                COLUMN_TAB_TITLE,
                COLUMN_TAB_ICON,
                COLUMN_CONTENT,
                COLUMN_LAST_MODIFIED,
                COLUMN_POSITION,
                COLUMN_LANGUAGE
        )
        /**
         * The primary key on id is what makes the replace-on-conflict insert act as an update.
         */
        val TABLE_CREATE = "create table " + TABLE_NAME + "(" +
                COLUMN_TAB_ID + " integer primary key not null, " +
                COLUMN_TAB_TITLE + " text not null, " +
                COLUMN_TAB_ICON + " text not null, " +
                COLUMN_CONTENT + " text not null, " +
                COLUMN_LAST_MODIFIED + " integer not null, " +
                COLUMN_POSITION + " integer not null," +
                COLUMN_LANGUAGE + " text not null" +
                ");"

        val TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME
        /**
         * This selection is always true, so the query matches every row.
         */
        val SEARCH_ALL = "1 = 1"


        private fun compress(string: String): ByteArray {
            // The buffer starts at the string length as a size hint and grows as needed.
            val byteArrayOutputStream = ByteArrayOutputStream(string.length)
            var gzipOutputStream: GZIPOutputStream? = null
            try {
                gzipOutputStream = GZIPOutputStream(byteArrayOutputStream)
                gzipOutputStream.write(string.toByteArray(charset("UTF-8")))
            } finally {
                // Closing the GZIP stream writes its trailer, so it must happen before toByteArray
                // or the output would be incomplete.
                gzipOutputStream?.close()
                byteArrayOutputStream.close()
            }
            return byteArrayOutputStream.toByteArray()
        }

        private fun decompress(compressed: ByteArray): String {
            val byteArrayInputStream = ByteArrayInputStream(compressed)
            val stringWriter = StringWriter()
            var gzipInputStream: GZIPInputStream? = null
            try {
                // The constructor reads the GZIP header and throws an EOFException, which is an
                // IOException, for an empty array. That is how an empty stored blob becomes empty
                // content in convertToTabDefinition.
                gzipInputStream = GZIPInputStream(byteArrayInputStream, 512)
                val encoding = Charset.defaultCharset()

                // IOUtils.copy reads until the end of the stream and decodes the bytes into the
                // writer. Corrupt data raises an IOException that the caller handles.
                IOUtils.copy(gzipInputStream, stringWriter, encoding)
                return stringWriter.toString()
            } finally {
                gzipInputStream?.close()
                byteArrayInputStream.close()
                stringWriter.close()
            }
        }
    }
}
