/*
 * Holds one process-wide Room database, push_settings.db, with the push settings and schedule
 * tables, and hands out their DAOs. Date columns go through PushSettingsConverters. getInstance
 * builds it on the first call and returns the same instance afterwards, until destroyInstance
 * clears it for tests.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository

import android.content.Context

import androidx.annotation.VisibleForTesting
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import de.elnovel.mvgfahrinfo.muenchen.messages.push.entities.PushScheduleEntity
import de.elnovel.mvgfahrinfo.muenchen.messages.push.entities.PushSettingsEntity

@Database(
    entities = [PushSettingsEntity::class, PushScheduleEntity::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(
    PushSettingsConverters::class
)
abstract class PushSettingsDatabase : RoomDatabase() {

    abstract fun pushSettingsDao(): PushSettingsDao
    abstract fun pushScheduleDao(): PushScheduleDao

    companion object {
        @Volatile
        private var INSTANCE: PushSettingsDatabase? = null

        fun getInstance(context: Context): PushSettingsDatabase? {
            // The unlocked check skips locking once the database exists; the null check inside the
            // lock stops two threads from each building one.
            if (INSTANCE == null) {
                synchronized(PushSettingsDatabase::class) {
                    // On a schema version change with no migration, Room drops and recreates the
                    // tables, so stored settings are lost.
                    INSTANCE = INSTANCE ?: Room.databaseBuilder(
                        context.applicationContext, PushSettingsDatabase::class.java, "push_settings.db"
                    ).fallbackToDestructiveMigration()
                        .build()
                }
            }

            return INSTANCE
        }

        @VisibleForTesting
        fun destroyInstance() {
            INSTANCE = null
        }
    }
}
