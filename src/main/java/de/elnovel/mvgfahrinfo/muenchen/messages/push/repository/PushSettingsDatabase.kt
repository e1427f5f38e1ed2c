/*
 * Declares the Room database for the settings and schedule entities and hands out one shared
 * instance per process. getDatabase uses double-checked locking on the class. The volatile field
 * lets the unlocked check see a finished build, and the second check inside synchronized stops two
 * threads from each building a database.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push.repository

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import push.PushScheduleDao
import push.PushScheduleEntity
import push.PushSettingsDao
import push.PushSettingsEntity

@Database(entities = [PushSettingsEntity::class, PushScheduleEntity::class], version = 1, exportSchema = false)
abstract class PushSettingsDatabase : RoomDatabase() {
    abstract fun scheduleDao(): PushScheduleDao
    abstract fun settingsDao(): PushSettingsDao

    companion object {
        @Volatile
        private var instance: PushSettingsDatabase? = null

        fun getDatabase(context: Context): PushSettingsDatabase? {
            if (instance == null) {
                synchronized(PushSettingsDatabase::class) {
                    if (instance == null) {
                        val builder = Room.databaseBuilder(context.applicationContext, PushSettingsDatabase::class.java, "push_settings.db")
                            .allowMainThreadQueries()
                        instance = builder.build()
                    }
                }
            }

            return instance
        }
    }
}
