/*
 * Owns the app's SQLite database file at version 11 and defines how its tables are created,
 * dropped and upgraded. A single instance is obtained through getInstance. SQLiteOpenHelper calls
 * onCreate on first open and onUpgrade when the stored version is lower, and both delegate to
 * createTables or dropTables, which gather each table's DDL from the classes that own those
 * tables. onUpgrade keeps most data only for the step from 9 or 10 to 11 and otherwise wipes
 * everything.
 */
package app.history

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.alarm.SqliteAlarmRepository
import app.analytics.Analytics
import timber.log.Timber
import app.media.MediaAssetSqlDao
import app.message.ReadMessagesTable
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.repository.SQLiteNetworkPlansRepository
import de.elnovel.mvgfahrinfo.muenchen.more.repositories.SQLiteMoreTabsRepository
import app.prefs.AppPreferences

/**
 * Implements a singleton database instance to store trips and locations.
 */
class TransitDatabaseHelper private constructor(private val context: Context) :
    SQLiteOpenHelper(context, "mvgfahrinfo.db", null, 11) {

    companion object {
        /**
         * Holds the single helper, built from the context passed to the first getInstance call;
         * contexts passed on later calls are ignored.
         */
        private var instance: TransitDatabaseHelper? = null

        /**
         * Synchronized so that concurrent first calls cannot build two helpers for the same
         * database file.
         */
        @Synchronized
        fun getInstance(
            context: Context,
        ): TransitDatabaseHelper {
            if (instance == null) {
                instance = TransitDatabaseHelper(context)
            }
            return instance!!
        }
    }

    /**
     * Also public, so callers other than onCreate can reach it. Every CREATE here has a matching
     * DROP in dropTables, and a new table must be added to both lists, or a full upgrade can fail
     * when it re-creates a table that was never dropped.
     */
    fun createTables(db: SQLiteDatabase) {
        Timber.d("Creating Database")
        db.execSQL(LocationDatabase.getCreateTableSave())
        val schema = SqliteHistoryDao.HistoryTableSchema
        db.execSQL(schema.getCreateLocationsSql())
        db.execSQL(schema.getCreateTripsSql())
        db.execSQL(SqliteAlarmRepository.CREATE_TABLE_SQL)
        // This column list is repeated in onUpgrade. Both copies must stay identical so that fresh
        // installs and upgraded databases get the same messages schema.
        db.execSQL(
            "CREATE TABLE messages(" +
                    "_id integer primary key autoincrement, " +
                    "message_title text not null, " +
                    "message_desc text, " +
                    "message_type text not null, " +
                    "message_publication datetime not null, " +
                    "message_valid_from datetime not null, " +
                    "message_valid_to datetime not null, " +
                    "message_links text, " +
                    "message_station_ids text, " +
                    "message_id text, " +
                    "message_line_product text, " +
                    "message_line_notation text, " +
                    "message_line_labeling text, " +
                    "message_line_network text, " +
                    "message_event_type text " +
                    ");"
        )

        db.execSQL(ReadMessagesTable.getCreateSql())

        // Also repeated in onUpgrade, and must match that copy.
        db.execSQL(
            "create table lines(" +
                    "_id integer primary key autoincrement, " +
                    "line_product text not null, " +
                    "line_line_notation text, " +
                    "line_labeling text not null, " +
                    "line_network text not null " +
                    ");"
        )
        db.execSQL(ReadItemStore.CREATE_TABLE_SQL)

        db.execSQL(MediaAssetSqlDao.getCreateTableSql())

        db.execSQL(ParcelableCache.CREATE_TABLE_SQL)
        // tables of the other version's More tabs and network plans stores
        db.execSQL(SQLiteMoreTabsRepository.TABLE_CREATE)
        db.execSQL(SQLiteNetworkPlansRepository.TABLE_CREATE)
    }

    /**
     * The inline statements use IF EXISTS, so dropping succeeds even when a table was never
     * created.
     */
    fun dropTables(db: SQLiteDatabase) {
        Timber.d("Dropping Database")
        db.execSQL(LocationDatabase.getDropTableSave())
        val schema = SqliteHistoryDao.HistoryTableSchema
        db.execSQL(schema.getDropLocationsSql())
        db.execSQL(schema.getDropTripsSql())
        db.execSQL(SqliteAlarmRepository.DROP_TABLE_SQL)
        db.execSQL("DROP TABLE IF EXISTS messages")
        db.execSQL(ReadMessagesTable.getDropSql())
        db.execSQL("DROP TABLE IF EXISTS lines")
        db.execSQL(ReadItemStore.DROP_TABLE_SQL)
        db.execSQL(MediaAssetSqlDao.getDropTableSql())
        db.execSQL(ParcelableCache.DROP_TABLE_SQL)
        db.execSQL(SQLiteMoreTabsRepository.TABLE_DROP)
        db.execSQL(SQLiteNetworkPlansRepository.TABLE_DROP)
    }

    override fun onCreate(database: SQLiteDatabase) {
        createTables(database)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The partial path runs only when the old version is 9 or 10 and the target is 11. For
        // example, 10 to 11 recreates just the cache, messages and lines tables and keeps all
        // other tables. 8 to 11, or 10 to 12, takes the full drop below.
        if (oldVersion in 9..10 && newVersion == 11) {
            Timber.d(
                "Upgrading database from version " + oldVersion
                        + " to " + newVersion + ", - creating new stations list"
            )
            // drop station list
            db.execSQL(ParcelableCache.DROP_TABLE_SQL)
            // Recreated empty right after the drop, so the cache table exists again before the
            // method returns.
            db.execSQL(ParcelableCache.CREATE_TABLE_SQL)

            // recreate messages table
            db.execSQL("DROP TABLE IF EXISTS messages")
            db.execSQL(
                "CREATE TABLE messages(" +
                        "_id integer primary key autoincrement, " +
                        "message_title text not null, " +
                        "message_desc text, " +
                        "message_type text not null, " +
                        "message_publication datetime not null, " +
                        "message_valid_from datetime not null, " +
                        "message_valid_to datetime not null, " +
                        "message_links text, " +
                        "message_station_ids text, " +
                        "message_id text, " +
                        "message_line_product text, " +
                        "message_line_notation text, " +
                        "message_line_labeling text, " +
                        "message_line_network text, " +
                        "message_event_type text " +
                        ");"
            )

            db.execSQL("DROP TABLE IF EXISTS lines")
            db.execSQL(
                "create table lines(" +
                        "_id integer primary key autoincrement, " +
                        "line_product text not null, " +
                        "line_line_notation text, " +
                        "line_labeling text not null, " +
                        "line_network text not null " +
                        ");"
            )
        } else {
            Timber.d(
                "Upgrading database from version " + oldVersion
                        + " to " + newVersion + ", which will destroy all old data"
            )
            // Drops every table listed in dropTables and then calls onCreate, so all stored data
            // is lost.
            dropTables(db)
            onCreate(db)
        }
        // Runs after either branch, so stored update times are cleared on every upgrade.
        AppPreferences.clearUpdateTimes(context)
        // Records the version change as a string such as 10>>11.
        Analytics.trackEvent(
            "database_upgrade", "old>>new",
            "$oldVersion>>$newVersion"
        )
    }
}
