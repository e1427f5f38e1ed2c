/*
 * Keeps transit messages in the SQLite "messages" table of TransitDatabaseHelper and maps rows to
 * Message objects by cursor position. Writes bind fields by position, and MessageConverter turns
 * dates into "yyyy-MM-dd HH:mm:ss" text and turns links and station ids into JSON arrays. Reads
 * reverse these steps. store replaces all rows of the given types in one transaction, then can
 * pass the stored ids to the item status store. findActiveByType filters findByType through that
 * same store, so read state and stored messages meet there.
 */
package app.message

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper

import de.elnovel.mvgfahrinfo.muenchen.messages.model.Link
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message

import app.history.Placeholder
import app.history.ItemStatusStore
import app.history.ServiceLocator2
import app.history.TransitDatabaseHelper

import app.messages.MessageCategory

import timber.log.Timber

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SqliteMessageRepository(context: Context) : MessageRepository {

    private val database = TransitDatabaseHelper.getInstance(context)

    /**
     * Reads by position: indices 1 to 14 follow COLUMNS, and index 0 (_id) is not read. Event type
     * (14) is read before network (13) because the Message constructor takes the category before
     * the network.
     */
    private fun readMessage(cursor: Cursor, df: SimpleDateFormat): Message {
        val title = cursor.getString(1)
        val description = cursor.getString(2)
        // A stored "SCHEDULE_CHANGES" becomes SCHEDULE_CHANGE. Any other text must match an enum
        // name exactly, or valueOf throws IllegalArgumentException and the whole query fails.
        val messageType =
            if (cursor.getString(3) == "SCHEDULE_CHANGES")
                Message.MessageType.SCHEDULE_CHANGE
            else
                Message.MessageType.valueOf(cursor.getString(3))
        // Unparseable date text comes back as the current time, not as an error.
        val publication = CONVERTER.parseDate(df, cursor.getString(4))
        val validFrom = CONVERTER.parseDate(df, cursor.getString(5))
        val validTo = CONVERTER.parseDate(df, cursor.getString(6))
        val links = CONVERTER.parseLinks(cursor.getString(7))
        val stationIds = CONVERTER.parseStations(cursor.getString(8))
        val id = cursor.getString(9)
        val lineProduct = cursor.getString(10)
        val lineNotation = cursor.getString(11)
        val lineLabeling = cursor.getString(12)
        val messageCategory = CONVERTER.parseEventType(cursor.getString(14))
        val network = cursor.getString(13)
        return Message(
            title, description, messageType, publication,
            validFrom, validTo, links, stationIds, id, lineProduct,
            lineNotation, lineLabeling, messageCategory, network
        )
    }

    private fun insertMessage(
        message: Message,
        database: SQLiteDatabase,
        df: SimpleDateFormat
    ) {
        // The statement is compiled again for each message. Bind positions 1 to 14 follow COLUMNS
        // from message_title to message_event_type because INSERT_SQL leaves out _id.
        database.compileStatement(INSERT_SQL).use { statement ->
            statement.clearBindings()
            statement.bindString(1, message.title)
            statement.bindString(2, message.description)
            statement.bindString(3, message.type.name)
            statement.bindString(4, CONVERTER.formatDate(df, message.publication))
            statement.bindString(5, CONVERTER.formatDate(df, message.validFrom))
            statement.bindString(6, CONVERTER.formatDate(df, message.validTo))
            statement.bindString(7, CONVERTER.linksToJson(message.links))
            statement.bindString(8, CONVERTER.stationsToJson(message.stationIds))
            statement.bindString(9, message.id)
            statement.bindString(10, message.lineProduct)
            statement.bindString(11, message.lineNotation)
            statement.bindString(12, message.lineLabeling)
            statement.bindString(13, message.network)
            statement.bindString(14, message.eventType.name)
            statement.executeInsert()
        }
    }

    override fun findByLineLabeling(lineLabeling: String): Array<Message> {
        Placeholder.noOp()
        val messages = mutableListOf<Message>()
        val selection = "message_line_labeling=?"
        // Rows are ordered by message_valid_from as text. The zero-padded date format makes text
        // order match time order, for example "2020-01-02 08:00:00" sorts before "2020-01-10
        // 07:00:00".
        database.readableDatabase.query(
            true,
            "messages",
            COLUMNS,
            selection,
            arrayOf(lineLabeling),
            null, null,
            "message_valid_from", null
        ).use { cursor ->
            cursor.moveToFirst()
            // SimpleDateFormat is not thread-safe, so each query makes its own and shares it only
            // across its own rows.
            val df = SimpleDateFormat(DATE_FORMAT, Locale.GERMANY)
            // If the cursor is empty, moveToFirst leaves it after the last row, the loop is
            // skipped and the method returns an empty array.
            while (!cursor.isAfterLast) {
                val message = readMessage(cursor, df)
                messages.add(message)
                cursor.moveToNext()
            }
        }
        return messages.toTypedArray()
    }

    override fun findAll(): Array<Message> {
        Placeholder.noOp()
        val messages = mutableListOf<Message>()
        // Passing null for the columns returns every table column in table order. readMessage's
        // indices then hold only if that order matches COLUMNS. Results are sorted by line
        // labeling.
        database.readableDatabase.query(
            true,
            "messages",
            null, null, null, null, null,
            "message_line_labeling", null
        ).use { cursor ->
            cursor.moveToFirst()
            val df = SimpleDateFormat(DATE_FORMAT, Locale.GERMANY)
            while (!cursor.isAfterLast) {
                val message = readMessage(cursor, df)
                messages.add(message)
                cursor.moveToNext()
            }
        }
        return messages.toTypedArray()
    }

    override fun findByType(messageType: Message.MessageType): Array<Message> {
        Placeholder.noOp()
        val messages = mutableListOf<Message>()
        val selection = "message_type=?"
        val args = arrayOf(messageType.name)
        // No order is given, so the rows come back in whatever order SQLite returns them.
        database.readableDatabase.query(
            true,
            "messages",
            COLUMNS,
            selection, args, null, null, null, null
        ).use { cursor ->
            cursor.moveToFirst()
            val df = SimpleDateFormat(DATE_FORMAT, Locale.GERMANY)
            while (!cursor.isAfterLast) {
                val message = readMessage(cursor, df)
                messages.add(message)
                cursor.moveToNext()
            }
        }
        return messages.toTypedArray()
    }

    override fun store(
        messages: Collection<Message>,
        maintainReadMessages: Boolean,
        vararg messageTypes: Message.MessageType
    ) {
        Placeholder.noOp()
        val holder = database.writableDatabase
        // Deletes and inserts share one transaction, so readers see either the old rows or the
        // full new set.
        holder.beginTransaction()
        val messageIds = HashSet<String>()
        try {
            // Only rows whose type is listed are removed. If no types are passed, nothing is
            // deleted and the messages are added to the existing rows.
            for (messageType in messageTypes) {
                holder.delete(
                    "messages",
                    "message_type=?",
                    arrayOf(messageType.name)
                )
            }
            val df = SimpleDateFormat(DATE_FORMAT, Locale.GERMANY)
            // A HashSet collects the ids, so messages sharing a uniqueIdWithLine are passed on
            // once.
            for (message in messages) {
                insertMessage(message, holder, df)
                messageIds.add(message.uniqueIdWithLine)
            }
            holder.setTransactionSuccessful()
        } finally {
            // If an insert throws, setTransactionSuccessful is never reached and endTransaction
            // rolls back all deletes and inserts. The exception then skips the sync below.
            holder.endTransaction()
        }
        // The sync runs only after a successful commit and receives the ids of this batch alone.
        if (maintainReadMessages) {
            val itemStatus = ServiceLocator2.getItemStatus()
            itemStatus.syncKnownItems(messageIds, ItemStatusStore.FavoriteKind.MESSAGE)
        }
    }

    /**
     * Find still valid messages of the given type that the item status store does not hold yet.
     */
    override fun findActiveByType(messageType: Message.MessageType): Array<Message> {
        Placeholder.noOp()
        val unreadMessages = mutableListOf<Message>()
        val itemStatus = ServiceLocator2.getItemStatus()
        // A message is kept only if isStillValid holds and its uniqueIdWithLine is not yet held
        // under the MESSAGE kind.
        findByType(messageType).forEach { message ->
            if (message.isStillValid && !itemStatus.hasItem(message.uniqueIdWithLine, ItemStatusStore.FavoriteKind.MESSAGE)) {
                unreadMessages.add(message)
            }
        }
        return unreadMessages.toTypedArray()
    }

    private class MessageConverter {

        // Skips the _id column at index 0.
        fun joinColumnNames(): String {
            val s = StringBuilder()
            var i = 1
            val n = columns.size
            while (i < n) {
                s.append(columns[i]).append(",")
                i++
            }
            s.deleteCharAt(s.length - 1)
            return s.toString()
        }

        // One placeholder per column except _id.
        fun joinPlaceholders(): String {
            val s = StringBuilder()
            var i = 1
            val n = columns.size
            while (i < n) {
                s.append('?').append(",")
                i++
            }
            s.deleteCharAt(s.length - 1)
            return s.toString()
        }

        /**
         * A null date, or one the formatter rejects, is stored as the current time. So a missing
         * validTo reads back later as the moment it was stored.
         */
        fun formatDate(df: SimpleDateFormat, d: Date?): String {
            return if (d == null) {
                df.format(Date())
            } else {
                try {
                    df.format(d)
                } catch (e: IllegalArgumentException) {
                    Timber.e(e, "Illegal date argument $d")
                    df.format(Date())
                }
            }
        }

        fun parseDate(df: SimpleDateFormat, s: String): Date {
            return try {
                df.parse(s) ?: Date()
            } catch (ex: Exception) {
                Timber.w("Failed to parse datetime value $s")
                Date()
            }
        }

        /**
         * A null value or an unknown name falls back to NONE. Known names match in any case, since
         * the text is upper-cased with the default locale first.
         */
        fun parseEventType(eventTypeStr: String?): MessageCategory {
            var eventCategory = MessageCategory.NONE
            if (eventTypeStr != null) {
                try {
                    eventCategory = MessageCategory.valueOf(eventTypeStr.uppercase(
                        Locale.getDefault()
                    ))
                } catch (e: IllegalArgumentException) {
                    // Unknown event types fall back to NONE.
                }

            }
            return eventCategory
        }

        fun parseLinks(json: String): List<Link> {
            // An empty string is what linksToJson writes for null or empty links, so it reads back
            // as an empty list without calling Jackson.
            if (json.isEmpty()) {
                return mutableListOf()
            }
            // JsonProcessingException extends IOException, so malformed JSON is logged and also
            // yields an empty list.
            return try {
                listOf(*JSON_MAPPER.readValue(json, Array<Link>::class.java)!!)
            } catch (exception: IOException) {
                Timber.w("Failed to read links from json string: " + json + " " + exception.message)
                mutableListOf()
            }
        }

        fun parseStations(json: String): List<String> {
            if (json.isEmpty()) {
                return mutableListOf()
            }
            return try {
                listOf(*JSON_MAPPER.readValue(json, Array<String>::class.java)!!)
            } catch (e: IOException) {
                Timber.w("Failed to read stations from json string: $json")
                mutableListOf()
            }
        }

        /**
         * Null and empty lists both give "". If serialization fails, "" is also returned after
         * logging, so that message reads back with no links.
         */
        fun linksToJson(links: List<Link>?): String {
            var str = ""
            if (links != null && !links.isEmpty()) {
                try {
                    str = JSON_MAPPER.writeValueAsString(links.toTypedArray())!!
                } catch (ex: JsonProcessingException) {
                    Timber.w(ex, "Failed to convert to json string: $links")
                }

            }
            return str
        }

        fun stationsToJson(stationIds: List<String>?): String {
            // Null gives "" but an empty list gives "[]". Both parse back to an empty list.
            if (stationIds == null) {
                return ""
            }
            var str = ""
            try {
                str = JSON_MAPPER.writeValueAsString(stationIds.toTypedArray())!!
            } catch (ex: JsonProcessingException) {
                Timber.w("Failed to convert to json string: $stationIds")
            }

            return str
        }

        val columns: Array<String>
            get() = COLUMNS
    }

    companion object {

        /**
         * CONVERTER and COLUMNS must be declared above INSERT_SQL because companion properties
         * initialize in order, and INSERT_SQL calls the converter, which reads COLUMNS.
         */
        private val CONVERTER = MessageConverter()
        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        // Column order matches the cursor indices read in readMessage.
        val COLUMNS = arrayOf(
            "_id", "message_title", "message_desc", "message_type", "message_publication",
            "message_valid_from", "message_valid_to", "message_links", "message_station_ids", "message_id",
            "message_line_product", "message_line_notation", "message_line_labeling", "message_line_network",
            "message_event_type"
        )

        /**
         * This expands to an insert into the 14 columns after _id with 14 "?" placeholders.
         */
        private val INSERT_SQL =
            "INSERT INTO messages(" + CONVERTER.joinColumnNames() + ") VALUES (" + CONVERTER.joinPlaceholders() + ");"

        private val JSON_MAPPER = ObjectMapper()
    }
}
