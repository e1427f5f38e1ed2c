/*
 * Database opens the app's SQLite file through SQLiteOpenHelper and creates or drops every
 * repository table as one set. getInstance hands out one shared helper; the framework calls
 * onCreate for a new file and onUpgrade when the stored version is lower than DATABASE_VERSION. An
 * upgrade from exactly version 7 to 8 rebuilds only the stations and parcelable cache tables and
 * clears the station list hash and check date. Any other version pair drops and recreates every
 * table, losing all stored data, and both paths then reset the last-update timestamps and report
 * an event.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.repositories

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.repository.SQLiteAlarmRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.lines.repository.SQLiteLinesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.repository.SQLiteNetworkPlansRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.repository.SQLiteMediaAssetRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.repository.SQLiteParcelableCacheRepository
import de.elnovel.mvgfahrinfo.muenchen.messages.repository.SQLiteMessagesRepository
import de.elnovel.mvgfahrinfo.muenchen.messages.repository.SQLiteReadMessagesRepository
import de.elnovel.mvgfahrinfo.muenchen.more.repositories.SQLiteMoreTabsRepository

import java.util.Date

import timber.log.Timber

/**
 * Helper class to handle Database versions
 */
class Database private constructor(private val context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(database: SQLiteDatabase) {
        create(database)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only the exact pair 7 to 8 takes this path; for example 7 to 8 keeps history and alarms,
        // while 6 to 8 falls to the else branch and wipes everything.
        if (oldVersion == LAST_UPDATEABLE_DATABASE_VERSION && newVersion == DATABASE_VERSION) {
            Timber.i("Upgrading database from version $oldVersion to $newVersion, - creating new stations list")
            // Delete and recreate the stations table
            db.execSQL(SQLiteLocationRepository.TABLE_DROP)
            db.execSQL(SQLiteLocationRepository.TABLE_CREATE)

            // Reset the station list hash and the "last station list update" check
            PreferencesRepository.commitHashToSharedPreferences(context, "")
            // Together with the empty hash, a check date at the epoch start leaves no record of an
            // earlier station list download, so the stored state matches the freshly emptied
            // stations table.
            PreferencesRepository.commitLastStationlistUpdateCheck(context, Date(0L))
            // Recreate the cache table for parcelables
            db.execSQL(SQLiteParcelableCacheRepository.TABLE_DROP)
            db.execSQL(SQLiteParcelableCacheRepository.TABLE_CREATE)
        } else {
            Timber.i("Upgrading database from version $oldVersion to $newVersion, which will destroy all old data")
            // drop runs first so that create starts from a schema with none of these tables.
            drop(db)
            onCreate(db)
        }


        // This runs after either branch, so every upgrade clears the last-update timestamps.
        PreferencesRepository.resetLastUpdateTimestamps(context)

        EventTracker.trackEvent("database_upgrade", "old>>new", "$oldVersion>>$newVersion")
    }

    /**
     * drop and create list the same twelve tables; a table added to one must be added to the
     * other, or a full upgrade leaves it stale or missing.
     */
    fun drop(db: SQLiteDatabase) {
        Timber.i("Dropping Database")

        db.execSQL(SQLiteLocationRepository.TABLE_DROP)
        db.execSQL(SQLiteHistoryRepository.TABLE_LOCATIONS_DROP)
        db.execSQL(SQLiteHistoryRepository.TABLE_TRIPS_DROP)
        db.execSQL(SQLiteAlarmRepository.TABLE_DROP)
        db.execSQL(SQLiteMessagesRepository.TABLE_DROP)
        db.execSQL(SQLiteMoreTabsRepository.TABLE_DROP)
        db.execSQL(SQLiteReadMessagesRepository.TABLE_DROP)
        db.execSQL(SQLiteLinesRepository.TABLE_DROP)
        db.execSQL(SQLiteNetworkPlansRepository.TABLE_DROP)
        db.execSQL(SQLiteReadItemsRepository.TABLE_DROP)
        db.execSQL(SQLiteMediaAssetRepository.TABLE_DROP)
        db.execSQL(SQLiteParcelableCacheRepository.TABLE_DROP)
    }

    fun create(db: SQLiteDatabase) {
        Timber.i("Creating Database")
        db.execSQL(SQLiteLocationRepository.TABLE_CREATE)
        db.execSQL(SQLiteHistoryRepository.TABLE_LOCATIONS_CREATE)
        db.execSQL(SQLiteHistoryRepository.TABLE_TRIPS_CREATE)
        db.execSQL(SQLiteAlarmRepository.TABLE_CREATE)
        db.execSQL(SQLiteMessagesRepository.TABLE_CREATE)
        db.execSQL(SQLiteMoreTabsRepository.TABLE_CREATE)
        db.execSQL(SQLiteReadMessagesRepository.TABLE_CREATE)
        db.execSQL(SQLiteLinesRepository.TABLE_CREATE)
        db.execSQL(SQLiteNetworkPlansRepository.TABLE_CREATE)
        db.execSQL(SQLiteReadItemsRepository.TABLE_CREATE)
        db.execSQL(SQLiteMediaAssetRepository.TABLE_CREATE)
        db.execSQL(SQLiteParcelableCacheRepository.TABLE_CREATE)
    }

    companion object {

        private var instance: Database? = null

        val DATABASE_NAME = "mvgfahrinfo.db"

        // Only upgrades from this version keep the existing data
        val LAST_UPDATEABLE_DATABASE_VERSION = 7

        // Current DB version
        val DATABASE_VERSION = 8

        private val TAG = Database::class.java.name

        /**
         * Synchronized so two threads cannot both see a null instance and build two helpers; the
         * helper keeps the context from the first call and ignores later ones.
         */
        @Synchronized
        fun getInstance(context: Context): Database {
            if (instance == null) {
                instance = Database(context)
            }
            return instance!!
        }
    }
}
