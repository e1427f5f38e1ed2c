/*
 * Opens the app's SQLite database through SQLiteOpenHelper and owns one ticket, plan and log
 * repository, each handed this helper. A new database gets all three tables. A downgrade drops and
 * recreates them, so their rows are lost. An upgrade runs the step for each version from the old
 * one to the new one, in order. inTransaction wraps a block in a transaction on the writable
 * database.
 */
package de.elnovel.mobitick.repository

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class MobitickDatabase(private val context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    val ticketRepo = TicketRepository(this)
    val planRepository = PlanRepository(this)
    val logRepository = LogRepository(this)

    private fun createSchema(db: SQLiteDatabase) {
        db.execSQL(TicketRepository.Schema.createTableStatement())
        db.execSQL(PlanRepository.Schema.createTableStatement())
        db.execSQL(LogRepository.Schema.createTableStatement())
    }

    private fun resetSchema(db: SQLiteDatabase) {
        // Drops the tables before recreating them, so they come back empty with the current
        // layout.
        db.execSQL(TicketRepository.Schema.dropTableStatement())
        db.execSQL(PlanRepository.Schema.dropTableStatement())
        db.execSQL(LogRepository.Schema.dropTableStatement())

        createSchema(db)
    }

    /**
     * Returns the callable's result. The transaction is marked successful only after the callable
     * returns, and is always ended.
     */
    fun <T> inTransaction(callable: () -> T) = with(writableDatabase) {
        beginTransaction()
        // If callable throws, setTransactionSuccessful is skipped, so endTransaction in finally
        // rolls back the block's writes.
        try {
            callable().apply {
                setTransactionSuccessful()
            }
        } finally {
            endTransaction()
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        createSchema(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        resetSchema(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The range includes both ends, so an upgrade from 16 to 20 runs the branches for 16, 17
        // and 18 in that order, and 19 and 20 match no branch and do nothing.
        for (version in oldVersion..newVersion) {
            when (version) {
                9 -> db.execSQL(TicketRepository.Schema.update9to10())
                10 -> db.execSQL(TicketRepository.Schema.update10to11())
                11 -> db.execSQL(TicketRepository.Schema.update11to12())
                12 -> db.execSQL(TicketRepository.Schema.update12to13())
                13 -> TicketRepository.Schema.update13to14().forEach {
                    db.execSQL(it)
                }
                14 -> db.execSQL(TicketRepository.Schema.update14to15())
                15 -> TicketRepository.Schema.update15to16().forEach {
                    db.execSQL(it)
                }
                16 -> db.execSQL(LogRepository.Schema.createTableStatement())
                17 -> TicketRepository.Schema.update16to17().forEach {
                    db.execSQL(it)
                }
                // Unlike the other steps, which only run SQL, this one gets the context as well as
                // the database.
                18 -> planRepository.update17to18(context, db)
            }
        }
    }

    companion object {
        const val DATABASE_NAME = "valvinor.db"
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on devices with an older
         * database file; a lower number than the file's makes it call onDowngrade.
         */
        const val DATABASE_VERSION = 20
    }
}
