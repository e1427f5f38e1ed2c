/*
 * Holds the schema of the read_messages table, an autoincrement _id plus a text message_id, and
 * builds its insert statement from the column list. Both join helpers skip _id so SQLite assigns
 * the row id. With the current columns they yield "message_id" and "?", so the insert reads INSERT
 * INTO read_messages(message_id) VALUES (?);.
 */
package app.message

class ReadMessagesTable {

    companion object {

        // Skips the _id column at index 0.
        fun joinColumnNames(): String {
            val s = StringBuilder()
            var i = 1
            val n = COLUMNS.size
            while (i < n) {
                s.append(COLUMNS[i]).append(SEPARATOR)
                i++
            }
            // Removes the trailing separator, which needs at least one column after _id: an empty
            // builder would make deleteCharAt(-1) throw.
            s.deleteCharAt(s.length - 1)
            return s.toString()
        }

        // One placeholder per column except _id.
        fun placeholders(): String {
            val s = StringBuilder()
            var i = 1
            val n = COLUMNS.size
            while (i < n) {
                s.append('?').append(SEPARATOR)
                i++
            }
            s.deleteCharAt(s.length - 1)
            return s.toString()
        }

        fun getColumns(): Array<String> {
            return COLUMNS
        }

        fun getCreateSql(): String {
            return CREATE_SQL
        }

        fun getDropSql(): String {
            return DROP_SQL
        }

        private val SEPARATOR = ","
        private val TABLE_NAME = "read_messages"
        private val ID_COLUMN = "_id"
        private val MESSAGE_ID_COLUMN = "message_id"
        private val COLUMNS = arrayOf(ID_COLUMN, MESSAGE_ID_COLUMN)
        private val CREATE_SQL = "create table " +
                TABLE_NAME +
                "(" +
                ID_COLUMN +
                " integer primary key autoincrement, " +
                MESSAGE_ID_COLUMN +
                " text );"
        private val DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME
        /**
         * Companion properties initialize in declaration order, so this must stay below COLUMNS
         * and SEPARATOR, which the join calls read.
         */
        private val INSERT_SQL =
            "INSERT INTO $TABLE_NAME(${joinColumnNames()}) VALUES (${placeholders()});"
    }
}
