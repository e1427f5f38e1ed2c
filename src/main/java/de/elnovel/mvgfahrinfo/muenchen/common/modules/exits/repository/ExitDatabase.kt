/*
 * Gives the process one Room database of exit rows, built on the first getInstance call; its
 * single DAO accessor returns ExitDao.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.repository

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The Room database of the station exits ("exits.db"), one instance per process.
 */
@Database(entities = [ExitEntity::class], version = 1, exportSchema = false)
abstract class ExitDatabase : RoomDatabase() {
    abstract fun mediaObjectsDao(): ExitDao

    companion object {
        @Volatile
        private var INSTANCE: ExitDatabase? = null

        fun getInstance(context: Context): ExitDatabase? {
            if (INSTANCE == null) {
                synchronized(ExitDatabase::class) {
                    // Checked again under the lock, because another thread may have built the
                    // database while this one waited.
                    if (INSTANCE == null) {
                        // The application context keeps the shared instance from holding an
                        // activity.
                        INSTANCE = Room.databaseBuilder(context.applicationContext, ExitDatabase::class.java, "exits.db").build()
                    }
                }
            }
            return INSTANCE
        }
    }
}
