/*
 * Stores transit lines in one SQLite table, reached through the shared Database instance, and
 * reads them back as Line objects. setLines drops and recreates the table in one transaction, then
 * inserts each line with a prepared INSERT. getLines and getLine query every column and map each
 * row through convertToLine. Column positions tie these together: the insert list and the cursor
 * reads both skip the first entry of ALL_COLUMNS, which the table fills itself as an autoincrement
 * key.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.lines.repository

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.Database
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale
import timber.log.Timber

class SQLiteLinesRepository(context: Context) : ILinesRepository {

    companion object {
        private val TAG = SQLiteLinesRepository::class.java.simpleName

        private const val SEP = ","
        private val SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)

        // constants
        const val TABLE_NAME = "lines"

        const val COLUMN_SEQ_ID = ""
        const val COLUMN_LINE_PRODUCT = "line_product"
        const val COLUMN_LINE_NOTATION = "line_line_notation"
        const val COLUMN_LINE_LABELING = "line_labeling"

        /**
         * Order matters here. convertToLine reads cursor positions 1 to 3, and create binds
         * parameters 1 to 3 to the entries after the first, so reordering breaks both.
         */
        val ALL_COLUMNS: Array<String> = arrayOf(
            COLUMN_SEQ_ID,
            COLUMN_LINE_PRODUCT,
            COLUMN_LINE_NOTATION,
            COLUMN_LINE_LABELING
        )

        val TABLE_CREATE = "create table $TABLE_NAME($COLUMN_SEQ_ID integer primary key autoincrement, " +
                "$COLUMN_LINE_PRODUCT text not null, " +
                "$COLUMN_LINE_NOTATION text, " +
                "$COLUMN_LINE_LABELING text not null " +
                ");"



        val TABLE_DROP = "DROP TABLE IF EXISTS $TABLE_NAME"

        /**
         * Built from ALL_COLUMNS when the class initializes, so ALL_COLUMNS must stay declared
         * above it. With the current entries it reads INSERT INTO
         * lines(line_product,line_line_notation,line_labeling) VALUES (?,?,?);
         */
        private val INSERT_SQL_STATEMENT =
            "INSERT INTO $TABLE_NAME(${allColumnsList()}) VALUES (${allColumnsPlaceholderList()});"

        /**
         * Joins every name except index 0 with commas, then drops the trailing comma. It needs at
         * least two entries: with one, the builder stays empty and deleteCharAt(-1) throws.
         */
        fun allColumnsList(): String {
            val sb = StringBuilder()
            for (i in 1 until ALL_COLUMNS.size) {
                sb.append(ALL_COLUMNS[i])
                sb.append(SEP)
            }
            sb.deleteCharAt(sb.length - 1)
            return sb.toString()
        }

        /**
         * Has the same shape as allColumnsList, with one question mark per inserted column, so
         * both lists have equal length.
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
    }

    private val database: Database

    init {
        database = Database.getInstance(context)
    }

    override fun getLines(): List<Line> {
        val dbSelect = database.readableDatabase
        val c = dbSelect.query(true, TABLE_NAME, ALL_COLUMNS, null, null, null, null, null, null)
        // On an empty table moveToFirst fails and isAfterLast is true, so an empty list is
        // returned.
        c.moveToFirst()
        val result = LinkedList<Line>()
        while (!c.isAfterLast) {
            result.add(convertToLine(c))
            c.moveToNext()
        }
        c.close()
        return result
    }

    override fun getLine(lineLabeling: String): Line? {
        val query = "$COLUMN_LINE_LABELING=?"
        val queryArgs = arrayOf(lineLabeling)
        val dbSelect = database.readableDatabase
        // Only the first matching row is returned. Further matches are only logged, and null comes
        // back when nothing matches.
        val c = dbSelect.query(true, TABLE_NAME, ALL_COLUMNS, query, queryArgs, null, null, null, null)
        c.moveToFirst()
        var result: Line? = null
        if (!c.isAfterLast) {
            result = convertToLine(c)
            c.moveToNext()
        } else {
            Timber.d("Line not found: $lineLabeling")
        }
        if (!c.isAfterLast) {
            Timber.d("Line search gives more than one result for line: $lineLabeling")
        }
        c.close()
        return result
    }

        private fun convertToLine(cursor: Cursor): Line{
        return Line(cursor.getString(1), cursor.getString(2), cursor.getString(3))
    }

    override fun setLines(lines: Collection<Line>) {
        // This local shadows the field, so below this line database means the writable
        // SQLiteDatabase.
        val database = database.writableDatabase
        database.beginTransaction()
        database.execSQL(TABLE_DROP)
        database.execSQL(TABLE_CREATE)

        // If an insert throws, the transaction is never marked successful, and endTransaction
        // rolls back everything, including the drop and create.
        try {
            lines.forEach { create(it, database) }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    private fun create(line: Line, database: SQLiteDatabase) {
        // Bind indexes 1 to 3 follow the column order in INSERT_SQL_STATEMENT.
        val statement = database.compileStatement(INSERT_SQL_STATEMENT)
        statement.clearBindings()
        statement.bindString(1, line.product)
        statement.bindString(2, line.lineNotation)
        statement.bindString(3, line.labeling)
        statement.executeInsert()
        statement.close()
    }
}
