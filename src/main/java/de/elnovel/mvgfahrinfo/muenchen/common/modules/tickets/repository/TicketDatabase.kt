/*
 * Builds one shared Room database for ticket entities, stored in tickets.db and created lazily
 * with double-checked locking; callers get the DAO from that instance.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [TicketEntity::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class TicketDatabase : RoomDatabase() {
    abstract fun getTicketDao(): TicketDao

    companion object {
        /**
         * Volatile so threads that skip the lock still see an instance another thread has fully
         * published.
         */
        @Volatile
        private var INSTANCE: TicketDatabase? = null
        /**
         * The only method that should be used to get an instance of the database
         */
        fun getDatabase(context: Context): TicketDatabase? {
            if (INSTANCE == null) {
                synchronized(TicketDatabase::class) {
                    // Checked again under the lock so two threads that both passed the outer check
                    // build only one database.
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        TicketDatabase::class.java, "tickets.db"
                    )
                        .fallbackToDestructiveMigration()
                        .build()
                }
            }
            return INSTANCE
        }
    }
}
