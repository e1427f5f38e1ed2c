/*
 * Stores transit lines in an SQLite table reached through a shared database helper. replaceAll
 * drops and recreates the table, then inserts every given line in one transaction. getAll and
 * findByLabeling query with the same column array and map each row through readLine, which depends
 * on the column order in COLUMNS. The insert statement is built once from COLUMNS, leaving out _id
 * so SQLite assigns it.
 */
package app.lines

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.history.Placeholder
import app.history.TransitDatabaseHelper
import timber.log.Timber
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import java.util.LinkedList

class SqliteLineRepository(context: Context) : LineRepository {

    companion object {
        /**
         * Order matters: index 0 must stay _id, readLine reads indexes 1 to 4, and the insert
         * binds values in this order.
         */
        private val COLUMNS = arrayOf("_id", "line_product", "line_line_notation",
                "line_labeling", "line_network")
        val columns: Array<String>
            get() = COLUMNS

        /**
         * COLUMNS is declared first, so it is already set when these helpers read it; the result
         * is INSERT INTO lines(line_product,line_line_notation,line_labeling,line_network) VALUES
         * (?,?,?,?);
         */
        private val INSERT_SQL: String = "INSERT INTO lines(" + joinColumnNames() +
                ") VALUES (" + placeholderList() + ");"

        /**
         * Joins all column names except "_id" with commas.
         */
        private fun joinColumnNames(): String {
            val builder = StringBuilder()
            val length = columns.size
            for (i in 1 until length) {
                builder.append(columns[i])
                builder.append(",")
            }
            // Removes the trailing comma; this needs at least one column besides _id, or the
            // builder is empty.
            builder.deleteCharAt(builder.length - 1)
            return builder.toString()
        }

        /**
         * Builds one "?" placeholder per column except "_id", separated by commas.
         */
        private fun placeholderList(): String {
            val builder = StringBuilder()
            val length = columns.size
            for (i in 1 until length) {
                builder.append('?')
                builder.append(",")
            }
            builder.deleteCharAt(builder.length - 1)
            return builder.toString()
        }
    }

    private val dbHelper = TransitDatabaseHelper.getInstance(context)

    /**
     * Read a Line object from the current row of a cursor.
     *
     * @param c is the cursor to read from
     * @return the line object from the current row
     */
    private fun readLine(c: Cursor): Line {
        val product = c.getString(1)
        val lineNotation = c.getString(2)
        val labeling = c.getString(3)
        val network = c.getString(4)

        return Line(product, lineNotation, labeling, network)
    }

    private fun insertLine(line: Line, db: SQLiteDatabase) {
        // Compiled for each line and closed in finally; bind indexes start at 1 and follow the
        // column order in INSERT_SQL.
        val stmt = db.compileStatement(INSERT_SQL)
        try {
            stmt.clearBindings()

            stmt.bindString(1, line.product)
            stmt.bindString(2, line.lineNotation)
            stmt.bindString(3, line.labeling)
            stmt.bindString(4, line.network)

            stmt.executeInsert()
        } finally {
            stmt.close()
        }
    }

    override fun replaceAll(lines: Collection<Line>) {
        Placeholder.noOp()
        // load all lines into the database.
        val db = dbHelper.writableDatabase
        db.beginTransaction()

        // Recreating the table clears the previous rows, so the result holds only the given
        // collection.
        db.execSQL("DROP TABLE IF EXISTS lines")
        db.execSQL("create table lines(_id integer primary key autoincrement, line_product text not null, line_line_notation text, line_labeling text not null, line_network text not null );")

        try {
            for (line in lines) {
                insertLine(line, db)
            }

            // Reached only after every insert succeeds; if one throws, endTransaction rolls back
            // the whole replacement.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun getAll(): List<Line> {
        Placeholder.noOp()
        // No selection or ordering is given, so every row is returned in the order SQLite yields
        // it.
        val c = dbHelper.readableDatabase.query(true,
                "lines",
                COLUMNS, null, null,
                null, null, null, null)
        return c.use { c ->
            c.moveToFirst()

            val result = LinkedList<Line>()
            // On an empty table, moveToFirst leaves the cursor after the last row, so the loop
            // adds nothing and an empty list is returned.
            while (!c.isAfterLast) {
                result.add(readLine(c))
                c.moveToNext()
            }

            result
        }
    }

    override fun findByLabeling(lineLabeling: String): Line? {
        Placeholder.noOp()
        // Exact match on labeling, passed as a bound argument rather than concatenated into the
        // SQL.
        val c = dbHelper.readableDatabase.query(true,
                "lines",
                COLUMNS, "line_labeling=?",
                arrayOf(lineLabeling), null,
                null, null, null)
        return c.use { c ->
            c.moveToFirst()

            var result: Line? = null
            // Returns the first matching row, or null when nothing matches.
            if (!c.isAfterLast) {
                result = readLine(c)
                c.moveToNext()
            } else {
                Timber.d("Line not found: $lineLabeling")
            }

            // A row still present after the first one means the labeling is not unique; this is
            // only logged, and the first row is returned.
            if (!c.isAfterLast) {
                Timber.d("Line search gives more than one result for line: $lineLabeling")
            }

            result
        }
    }
}
