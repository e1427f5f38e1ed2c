/*
 * Records which items have been marked read, each identified by an id string plus an ItemType, in
 * a read_items table reached through the shared Database instance. addRead inserts a pair through
 * the prepared INSERT built in the companion, but only if isRead finds it missing. removeOldItems
 * reads all ids of one type with getRead and deletes each one absent from the caller's known set.
 * The companion also holds the table and column names and the create and drop SQL.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.repositories

import android.content.Context

import java.text.SimpleDateFormat
import java.util.Locale

class SQLiteReadItemsRepository(context: Context): IReadItemsRepository {

    private val database = Database.getInstance(context)
    override fun isRead(itemID: String, itemType: IReadItemsRepository.ItemType): Boolean {
        val selectArgs = arrayOf(itemID, itemType.name)
        val cursor = database.readableDatabase.query(true, TABLE_NAME, ALL_COLUMNS,"$COLUMN_ITEM_ID=? AND $COLUMN_ITEM_TYPE=?", selectArgs, null,null,null,null)
        cursor.moveToFirst()
        // On an empty result, moveToFirst leaves the cursor after the last row, so true means at
        // least one matching row exists.
        val ret = !cursor.isAfterLast
        cursor.close()
        return ret
    }

    fun getRead(itemType: IReadItemsRepository.ItemType): List<String>{
        val list = ArrayList<String>()
        val selectArgs = arrayOf(itemType.name)
        val cursor = database.readableDatabase.query(true, TABLE_NAME, ALL_COLUMNS,"$COLUMN_ITEM_TYPE=?", selectArgs, null,null,null,null)
        cursor.moveToFirst()
        while(!cursor.isAfterLast){
            // Index 1 is item_id, following the ALL_COLUMNS order passed to the query.
            list.add(cursor.getString(1))
            cursor.moveToNext()
        }
        cursor.close()
        return list
    }

    override fun addRead(itemID: String, itemType: IReadItemsRepository.ItemType){
        // Skipping existing pairs keeps one row per id and type. If executeInsert throws,
        // setTransactionSuccessful is never reached and endTransaction rolls the insert back.
        if(!isRead(itemID,itemType)){
            val db = database.writableDatabase
            db.beginTransaction()
            try {
                val statement = db.compileStatement(
                    INSERT_SQL_STATEMENT
                )
                statement.clearBindings()
                statement.bindString(1, itemID)
                statement.bindString(2, itemType.name)
                statement.executeInsert()
                statement.close()
                db.setTransactionSuccessful()
            }
            finally {
                db.endTransaction()
            }
        }
    }

    /**
     * For example, read ids {a, b, c} with knownMessages {a} delete b and c, and an empty set
     * deletes every row of that type. Each delete runs in its own transaction.
     */
    override fun removeOldItems(knownMessages: Set<String>, itemType: IReadItemsRepository.ItemType){
        val currentlyRead = getRead(itemType)
        for (itemID in currentlyRead){
            if (!knownMessages.contains(itemID)){
                removeReadMessage(itemID, itemType)
            }
        }
    }

    private fun removeReadMessage(itemID: String, itemType: IReadItemsRepository.ItemType){
        val db = database.writableDatabase
        db.beginTransaction()
        try {
            db.delete(TABLE_NAME,"$COLUMN_ITEM_ID=? AND $COLUMN_ITEM_TYPE=?", arrayOf(itemID,itemType.name))
            db.setTransactionSuccessful()
        }
        finally {
            db.endTransaction()
        }
    }

    companion object {
        private val TAG = SQLiteReadItemsRepository::class.java.simpleName

        var TABLE_NAME = "read_items"
            private set
        var COLUMN_SEQ_ID = "_id"
            private set
        var COLUMN_ITEM_ID = "item_id"
            private set
        var COLUMN_ITEM_TYPE = "item_type"
            private set
        val ALL_COLUMNS = arrayOf(COLUMN_SEQ_ID, COLUMN_ITEM_ID, COLUMN_ITEM_TYPE)

        var TABLE_CREATE =
            ("create table " + TABLE_NAME + "(" + COLUMN_SEQ_ID
                    + " integer primary key autoincrement, "
                    + COLUMN_ITEM_ID + " text, "
                    + COLUMN_ITEM_TYPE + " text );")
            private set

        var TABLE_DROP = "DROP TABLE IF EXISTS $TABLE_NAME"
            private set


        /**
         * SEP must be initialised before INSERT_SQL_STATEMENT, because companion properties are
         * initialised in declaration order and allColumnsList reads SEP while the statement is
         * built.
         */
        private var SEP = ","
        private val INSERT_SQL_STATEMENT = ("INSERT INTO " + TABLE_NAME + "("
                + allColumnsList() + ") VALUES ("
                + allColumnsPlaceholderList() + ");")

        private val SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)

        private val REMOVE_SQL_STATEMENT = "DELETE FROM read_items"


        // Column list without the auto-generated id column
        fun allColumnsList(): String {
            // With three columns the loop covers indexes 1 and 2, giving "item_id,item_type,"
            // before the last separator is removed. The insert therefore reads INSERT INTO
            // read_items(item_id,item_type) VALUES (?,?); and binds 1 to the id and 2 to the type
            // name.
            val sb = StringBuilder()
            for (i in 1 until ALL_COLUMNS.size) {
                sb.append(ALL_COLUMNS[i]).append(SEP)
            }
            sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }

        // One placeholder per column, again skipping the id column
        fun allColumnsPlaceholderList(): String {
            val sb = StringBuilder()
            for (i in 1 until ALL_COLUMNS.size) {
                sb.append('?').append(SEP)
            }
            sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }
    }
}
