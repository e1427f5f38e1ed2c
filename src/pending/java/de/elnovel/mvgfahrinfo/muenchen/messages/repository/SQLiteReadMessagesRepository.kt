/*
 * Stores read message IDs in a SQLite table through the shared Database instance, with one row per
 * ID and an autoincrement key. addReadMessage calls isReadMessage first, so this path inserts an
 * ID only once. removeOldUnreadMessages loads every stored ID through the readMessages getter and
 * deletes those not in the given set. The companion builds the SQL text once, and the insert
 * statement relies on the column helpers skipping the sequence ID column.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.repository

import android.content.Context

import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.Database

import java.text.SimpleDateFormat
import java.util.Locale

class SQLiteReadMessagesRepository(context: Context) : IReadMessagesRepository {

  companion object {

    private val TAG = SQLiteReadMessagesRepository::class.java.simpleName

    var TABLE_NAME = "read_messages"
    var COLUMN_SEQ_ID = "_id"
    var COLUMN_MSG_ID = "message_id"
    private var SEP = ","
    val ALL_COLUMNS = arrayOf(COLUMN_SEQ_ID, COLUMN_MSG_ID)

    /**
     * message_id has no unique constraint, so duplicate rows are kept out only by the check in
     * addReadMessage.
     */
    var TABLE_CREATE = "create table $TABLE_NAME($COLUMN_SEQ_ID integer primary key autoincrement, $COLUMN_MSG_ID text );"
    var TABLE_DROP = "DROP TABLE IF EXISTS $TABLE_NAME"
    private val SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)
    /**
     * Built after SEP and ALL_COLUMNS are initialised; with the two columns this gives "INSERT
     * INTO read_messages(message_id) VALUES (?);".
     */
    private val INSERT_SQL_STATEMENT = "INSERT INTO $TABLE_NAME(${allColumnsList()}) VALUES (${allColumnsPlaceholderList()});"
    private val REMOVE_SQL_STATEMENT = "DELETE FROM $TABLE_NAME"

    // columns without the sequence id, separated by SEP
    fun allColumnsList(): String {
      val sb = StringBuilder()
      var i = 1
      val n = ALL_COLUMNS.size
      while (i < n) {
        sb.append(ALL_COLUMNS[i]).append(SEP)
        ++i
      }
      // Removes the trailing separator; ALL_COLUMNS needs at least two entries, otherwise the
      // builder is empty and deleteCharAt(-1) throws.
      sb.deleteCharAt(sb.length - 1)
      return sb.toString()
    }

    fun allColumnsPlaceholderList(): String {
      val sb = StringBuilder()
      var i = 1
      val n = ALL_COLUMNS.size
      while (i < n) {
        sb.append('?').append(SEP)
        ++i
      }
      sb.deleteCharAt(sb.length - 1)
      return sb.toString()
    }
  }

  private val database = Database.getInstance(context)

  private val readMessages: List<String>
    get() {
      val msgs = mutableListOf<String>()

      val db = database.readableDatabase
      // A distinct query with no selection returns every stored row.
      val cursor = db.query(
          true,
          TABLE_NAME, ALL_COLUMNS,
          null,
          null,
          null,
          null,
          null,
          null
      )
      cursor.moveToFirst()
      while (!cursor.isAfterLast) {
        // Index 1 is message_id, following the order of ALL_COLUMNS.
        msgs.add(cursor.getString(1))
        cursor.moveToNext()
      }
      cursor.close()

      return msgs
    }

  override fun isReadMessage(messageID: String): Boolean {
    val db = database.readableDatabase
    val cursor = db.query(
        true,
        TABLE_NAME, ALL_COLUMNS,
        "$COLUMN_MSG_ID=?",
        arrayOf(messageID),
        null,
        null,
        null,
        null
    )
    cursor.moveToFirst()
    // If the cursor is already past the end right after moveToFirst, no row matched the ID.
    val retVal = !cursor.isAfterLast
    cursor.close()

    return retVal
  }

  override fun addReadMessage(messageID: String) {
    if (isReadMessage(messageID))
      return

    val db = database.writableDatabase
    db.beginTransaction()
    try {
      db.compileStatement(INSERT_SQL_STATEMENT).use { stat ->
        stat.clearBindings()
        // Index 1 binds the single placeholder for message_id; use closes the compiled statement
        // afterwards.
        stat.bindString(1, messageID)
        stat.executeInsert()
      }
      db.setTransactionSuccessful()
    } finally {
      db.endTransaction()
    }
  }

  override fun removeOldUnreadMessages(knownMessages: Set<String>) {
    // Each access to readMessages runs a full query, and each removal below runs in its own
    // transaction.
    for (messageID in readMessages) {
      if (!knownMessages.contains(messageID)) {
        removeReadMessage(messageID)
      }
    }
  }

  private fun removeReadMessage(messageID: String) {
    val db = database.writableDatabase
    db.beginTransaction()
    try {
      db.delete(
          TABLE_NAME,
          "$COLUMN_MSG_ID=?",
          arrayOf(messageID)
      )
      db.setTransactionSuccessful()
    } finally {
      db.endTransaction()
    }
  }
}
