/*
 * Keeps transit messages in one SQLite table of the shared Database, with one row per message.
 * Dates are stored as "yyyy-MM-dd HH:mm:ss" text, and links and station IDs are stored as JSON
 * arrays. Inserts use a compiled statement whose column list and placeholders come from
 * ALL_COLUMNS minus the primary key, and reads rebuild each Message from cursor positions in that
 * same order. setMessages replaces all rows of the given types in one transaction and then passes
 * the stored IDs to the read-items repository. findUnreadValidMessages combines this table with
 * that repository and each message's validity check.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.repository

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper

import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.Database
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.IReadItemsRepository
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.messages.converter.EventType
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Link
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.HashSet
import java.util.Locale

import timber.log.Timber

/**
 * Simple encapsulated SQLite implementation for storing messages. Each message field is stored in its own column;
 * links and station IDs are stored as json strings.
 */
class SQLiteMessagesRepository(context: Context) : IMessagesRepository {

    // SQL Implementation
    private val database: Database = Database.getInstance(context)

    companion object {
        private val TAG = SQLiteMessagesRepository::class.java.simpleName

        // This key is index 0 of ALL_COLUMNS, and the insert helpers skip index 0, so SQLite
        // assigns its value on every insert.
        val COLUMN_SEQ_ID = "_id"

        val COLUMN_MSG_TITLE = "message_title"
        val COLUMN_MSG_DESC = "message_desc"
        val COLUMN_MSG_TYPE = "message_type"
        val COLUMN_MSG_PUBLICATION = "message_publication"
        val COLUMN_MSG_VALID_FROM = "message_valid_from"
        val COLUMN_MSG_VALID_TO = "message_valid_to"
        val COLUMN_MSG_LINKS = "message_links"
        val COLUMN_MSG_STATION_IDS = "message_station_ids"

        val COLUMN_MSG_ID = "message_id"
        val COLUMN_MSG_LINE_PRODUCT = "message_line_product"
        val COLUMN_MSG_LINE_NOTATION = "message_line_notation"
        val COLUMN_MSG_LINE_LABELING = "message_line_labeling"
        val COLUMN_MSG_EVENT_TYPE = "message_event_type"

        private val SEP = ","
        val TABLE_NAME = "messages"
        // The datetime columns hold text written by formatDate, not numeric timestamps. The column
        // order here matches ALL_COLUMNS, which convertToMessage depends on when a query selects
        // all columns.
        val TABLE_CREATE = "CREATE TABLE $TABLE_NAME(" +
                COLUMN_SEQ_ID + " integer primary key autoincrement, " +
                COLUMN_MSG_TITLE + " text not null, " +
                COLUMN_MSG_DESC + " text, " +
                COLUMN_MSG_TYPE + " text not null, " +
                COLUMN_MSG_PUBLICATION + " datetime not null, " +
                COLUMN_MSG_VALID_FROM + " datetime not null, " +
                COLUMN_MSG_VALID_TO + " datetime not null, " +
                COLUMN_MSG_LINKS + " text, " +
                COLUMN_MSG_STATION_IDS + " text, " +
                COLUMN_MSG_ID + " text, " +
                COLUMN_MSG_LINE_PRODUCT + " text, " +
                COLUMN_MSG_LINE_NOTATION + " text, " +
                COLUMN_MSG_LINE_LABELING + " text, " +
                COLUMN_MSG_EVENT_TYPE + " text " +
                ");"
        val TABLE_DROP = "DROP TABLE IF EXISTS $TABLE_NAME"

        // The pattern has no zone offset, so parsing and formatting both use the JVM default time
        // zone.
        private val SDF: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)

        // Position k here is bind index k in create and cursor index k in convertToMessage. A new
        // column must be added consistently in all three places.
        val ALL_COLUMNS = arrayOf(
                COLUMN_SEQ_ID, COLUMN_MSG_TITLE, COLUMN_MSG_DESC, COLUMN_MSG_TYPE, COLUMN_MSG_PUBLICATION,
                COLUMN_MSG_VALID_FROM, COLUMN_MSG_VALID_TO, COLUMN_MSG_LINKS, COLUMN_MSG_STATION_IDS,
                COLUMN_MSG_ID, COLUMN_MSG_LINE_PRODUCT, COLUMN_MSG_LINE_NOTATION, COLUMN_MSG_LINE_LABELING,
                COLUMN_MSG_EVENT_TYPE
        )

        // This is built once during companion initialization and reads ALL_COLUMNS, so it must
        // stay declared after ALL_COLUMNS. With 14 columns it names 13 columns and has 13
        // placeholders.
        private val INSERT_SQL_STATEMENT = "INSERT INTO $TABLE_NAME(${allColumnsList()}) VALUES (${allColumnsPlaceholderList()});"
        private val REMOVE_SQL_STATEMENT = "DELETE FROM $TABLE_NAME"

        // String representation of all columns, without primary key ("_id"), for creating the insert statements
        // --> e.g. "message_title,message_desc, ...,message_station_ids"
        fun allColumnsList(): String {
            val sb = StringBuilder()
            // Starting at 1 leaves out _id. Every name gets a trailing comma, and the last comma
            // is removed below.
            for (i in 1 until ALL_COLUMNS.size) {
                sb.append(ALL_COLUMNS[i]).append(SEP)
            }
            // This needs at least two entries in ALL_COLUMNS. With only one, the builder is empty
            // and index -1 throws.
            sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }

        // String representation of all columns, without primary key ("_id"), for creating the insert statements
        // --> e.g. "?,?,...,?"
        fun allColumnsPlaceholderList(): String {
            val sb = StringBuilder()
            // This produces one '?' per non-key column, 13 in all, which must match bind indices
            // 1..13 in create.
            for (i in 1 until ALL_COLUMNS.size) {
                sb.append('?').append(SEP)
            }
            sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }

        private val OBJECT_MAPPER = ObjectMapper()
        // Both null and a serialization failure are stored as an empty string, which the reader
        // turns back into an empty list. An empty list is written as "[]".
        private fun writeStationIDsToJsonString(stationIDs: List<String>?): String {
            if(stationIDs == null) {
                return ""
            }
            return try {
                val array = stationIDs.toTypedArray()
                OBJECT_MAPPER.writeValueAsString(array)
            } catch (e: JsonProcessingException) {
                Timber.w("Failed to convert to json string: $stationIDs")
                ""
            }

        }

        // An empty string or malformed JSON both yield an empty list, and the malformed case is
        // logged. A parsed result is a fixed-size list backed by the array.
        private fun readStationIDsFromJsonString(json: String): List<String> {
            if(json.isEmpty()) {
                return ArrayList(0)
            }
            return try {
                val array = OBJECT_MAPPER.readValue<Array<String>>(json, Array<String>::class.java)
                Arrays.asList(*array)
            } catch (e: IOException) {
                Timber.w("Failed to read stations from json string: $json")
                ArrayList(0)
            }

        }

        // Unlike station IDs, an empty link list is stored as "" rather than "[]". A failed
        // conversion is logged with its exception and also stored as "".
        private fun writeLinksToJsonString(links: List<Link>?): String {
            if(links != null && links.isNotEmpty()) {
                try {
                    val array = links.toTypedArray()
                    return OBJECT_MAPPER.writeValueAsString(array)
                } catch (e: JsonProcessingException) {
                    Timber.w(e, "Failed to convert to json string: $links")
                }
            }
            return ""
        }

        // This mirrors the station-ID reader: empty text or unreadable JSON gives an empty list
        // rather than an exception.
        private fun readLinksFromJsonString(json: String): List<Link> {
            if(json.isEmpty()) {
                return ArrayList(0)
            }
            return try {
                val array = OBJECT_MAPPER.readValue<Array<Link>>(json, Array<Link>::class.java)
                Arrays.asList(*array)
            } catch (e: IOException) {
                Timber.w("Failed to read links from json string: $json ${e.message}")
                ArrayList(0)
            }

        }

        // The text is upper-cased before lookup, so "delay" and "DELAY" would match the same
        // constant. Null or an unknown name silently becomes EventType.NONE. create stores
        // eventType.name, so rows written here round-trip exactly.
        private fun parseEventType(eventTypeStr: String?): EventType {
            var eventType = EventType.NONE
            if(eventTypeStr != null) {
                try {
                    eventType = EventType.valueOf(eventTypeStr.toUpperCase())
                } catch(e: IllegalArgumentException) {}
            }
            return eventType
        }

        // Unparseable text becomes the current time instead of failing the whole read, so a
        // corrupt row shows up as a message dated "now". All three exception types are handled
        // identically.
        private fun parseDate(str: String): Date {
            return try {
                SDF.parse(str)
            } catch (e: ParseException) {
                Timber.w("Failed to parse datetime value $str")
                Date()
            } catch(e: ArrayIndexOutOfBoundsException) {
                Timber.w("Failed to parse datetime value $str")
                Date()
            } catch(e: NumberFormatException) {
                Timber.w("Failed to parse datetime value $str")
                Date()
            }
        }

        // A null date is written as the current time, so the not-null datetime columns always get
        // a value. For example, a message without validTo is stored as valid until the moment of
        // insertion.
        private fun formatDate(date: Date?): String {
            return if(date == null) {
                SDF.format(Date())
            } else {
                try {
                    SDF.format(date)
                } catch(e: IllegalArgumentException) {
                    Timber.e(e, "Illegal date argument" + date)
                    SDF.format(Date())
                }

            }
        }
    }

    /**
     * Passing null columns selects every column in table order, which is the order
     * convertToMessage expects. Rows are sorted by the labeling text ascending. DISTINCT removes
     * nothing because each row has its own _id.
     */
    override fun getMessagesSortedByLine(): Array<Message> {
        val messages = ArrayList<Message>()
        val db = this.database.readableDatabase
        val cursor = db.query(true, TABLE_NAME, null, null, null, null, null, COLUMN_MSG_LINE_LABELING, null)
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty array is returned.
        cursor.moveToFirst()
        while(!cursor.isAfterLast) {
            messages.add(convertToMessage(cursor))
            cursor.moveToNext()
        }
        cursor.close()
        return messages.toTypedArray()
    }

    /**
     * Read state is looked up by uniqueIdWithLine, the same key that setMessages passes to
     * removeOldItems.
     */
    override fun findUnreadValidMessages(messageType: Message.MessageType): Array<Message> {
        val validUnreadMessages = ArrayList<Message>()

        val readItemsRepo = RepositoryProvider.getReadItemsRepo()

        // All messages of the type are loaded first, and validity and read status are then checked
        // in memory, one message at a time.
        val allMessages = this.findMessages(messageType)
        for(message in allMessages) {
            if(message.isStillValid
                    && !readItemsRepo.isRead(message.uniqueIdWithLine, IReadItemsRepository.ItemType.MESSAGE)) {
                validUnreadMessages.add(message)
            }
        }
        return validUnreadMessages.toTypedArray()
    }

    override fun findMessages(messageType: Message.MessageType): Array<Message> {
        val messages = ArrayList<Message>()
        val db = this.database.readableDatabase
        // The type is matched against the enum name, which is exactly the text create binds.
        val cursor = db.query(true, TABLE_NAME, ALL_COLUMNS,
                "$COLUMN_MSG_TYPE=?", arrayOf(messageType.name), null, null, null, null)
        cursor.moveToFirst()
        while(!cursor.isAfterLast) {
            messages.add(convertToMessage(cursor))
            cursor.moveToNext()
        }
        cursor.close()
        return messages.toTypedArray()
    }

    override fun findMessages(lineLabeling: String): Array<Message> {
        val messages = ArrayList<Message>()
        val db = this.database.readableDatabase
        // This is an exact, case-sensitive text match on the stored labeling.
        val cursor = db.query(true,
                TABLE_NAME,
                ALL_COLUMNS,
                "$COLUMN_MSG_LINE_LABELING=?", arrayOf(lineLabeling),
                null, null, null, null)
        cursor.moveToFirst()
        while(!cursor.isAfterLast) {
            messages.add(convertToMessage(cursor))
            cursor.moveToNext()
        }
        cursor.close()
        return messages.toTypedArray()
    }

    /**
     * Index 0 (_id) is skipped, and indices 1..13 follow ALL_COLUMNS.
     */
    private fun convertToMessage(cursor: Cursor): Message {
        val title = cursor.getString(1)
        val description = cursor.getString(2)
        val typeStr = cursor.getString(3)
        // Unlike parseEventType, this throws IllegalArgumentException if the stored text is not an
        // exact constant name. Rows written by create always store type.name.
        val type = Message.MessageType.valueOf(typeStr)
        val publically = parseDate(cursor.getString(4))
        val validFrom = parseDate(cursor.getString(5))
        val validTo = parseDate(cursor.getString(6))
        val links = readLinksFromJsonString(cursor.getString(7))
        val stationIds = readStationIDsFromJsonString(cursor.getString(8))

        val id = cursor.getString(9)
        val lineProduct = cursor.getString(10)
        val lineNotation = cursor.getString(11)
        val lineLabeling = cursor.getString(12)
        val eventType = parseEventType(cursor.getString(13))

        return Message(title, description, type, publically, validFrom, validTo, links, stationIds,
                id, lineProduct, lineNotation, lineLabeling, eventType)
    }

    /**
     * Every row of each listed type is deleted, then every given message is inserted whatever its
     * type. With no types passed this only appends. If any insert throws, setTransactionSuccessful
     * is skipped and endTransaction rolls back the deletes too.
     */
    override fun setMessages(messages: Collection<Message>, maintainReadMessages: Boolean, vararg messageTypes: Message.MessageType) {
        val db = this.database.writableDatabase
        db.beginTransaction()
        val newMessageIDs = HashSet<String>()
        try {

            for (type in messageTypes) {
                db.delete(TABLE_NAME, "$COLUMN_MSG_TYPE=?", arrayOf(type.name))
            }
            for (msg in messages) {
                create(msg, db)
                // Only IDs from this batch are collected, keyed the same way
                // findUnreadValidMessages checks read state.
                newMessageIDs.add(msg.uniqueIdWithLine)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        // This runs after the transaction has ended and is not part of it.
        if(maintainReadMessages) {
            RepositoryProvider.getReadItemsRepo().removeOldItems(newMessageIDs, IReadItemsRepository.ItemType.MESSAGE)
        }
    }

    /**
     * Nothing is deduplicated: the only key is the autoincrement _id, so inserting a message twice
     * creates two rows. The batch is committed as a whole or not at all.
     */
    override fun addMessages(messages: Collection<Message>) {
        val db = this.database.writableDatabase
        db.beginTransaction()
        try {
            for (msg in messages) {
                create(msg, db)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * The delete runs inside its own transaction, so it commits or rolls back as one unit.
     */
    override fun removeMessagesByType(messageType: Message.MessageType) {
        val db = this.database.writableDatabase
        db.beginTransaction()
        try {
            db.delete(TABLE_NAME, "$COLUMN_MSG_TYPE=?", arrayOf(messageType.name))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Every row whose message_id equals the argument is removed, which can be several rows across
     * lines or types.
     */
    override fun removeMessagesByID(messageID: String) {
        val db = this.database.writableDatabase
        db.beginTransaction()
        try {
            db.delete(TABLE_NAME, "$COLUMN_MSG_ID=?", arrayOf(messageID))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * A statement is compiled for each message, and use closes it even if binding or the insert
     * throws. Date and list fields go through formatDate and the JSON writers, so they never reach
     * bindString as null.
     */
    private fun create(messages: Message, db: SQLiteDatabase) {
        db.compileStatement(INSERT_SQL_STATEMENT).use { statement ->
            statement.clearBindings()
            statement.bindString(1, messages.title)
            statement.bindString(2, messages.description)
            statement.bindString(3, messages.type.name)
            statement.bindString(4, formatDate(messages.publication))
            statement.bindString(5, formatDate(messages.validFrom))
            statement.bindString(6, formatDate(messages.validTo))
            statement.bindString(7, writeLinksToJsonString(messages.links))
            statement.bindString(8, writeStationIDsToJsonString(messages.stationIds))
            statement.bindString(9, messages.id)
            statement.bindString(10, messages.lineProduct)
            statement.bindString(11, messages.lineNotation)
            statement.bindString(12, messages.lineLabeling)
            // The enum name is stored, which parseEventType maps back by upper-cased lookup.
            statement.bindString(13, messages.eventType.name)
            statement.executeInsert()
        }
    }
}
