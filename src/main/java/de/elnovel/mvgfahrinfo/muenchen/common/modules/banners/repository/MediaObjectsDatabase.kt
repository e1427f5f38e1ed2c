/*
 * Room database with one entity table in mediaObjects.db, created lazily as one process-wide
 * instance through double-checked locking.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import media.MediaObjectDao

@Database(entities = [MediaObjectEntity::class], version = 3, exportSchema = false)
abstract class MediaObjectsDatabase : RoomDatabase() {

  abstract fun getMediaObjectDao(): MediaObjectDao

  companion object {

    /**
     * Volatile makes an instance built by one thread visible to threads that read it without the
     * lock.
     */
    @Volatile
    private var instance: MediaObjectsDatabase? = null

    fun getDatabase(context: Context): MediaObjectsDatabase? {
      if (instance == null) {
        synchronized(MediaObjectsDatabase::class) {
          // The second null check stops two threads that both passed the first one from building
          // two databases; the application context keeps the instance from holding an activity,
          // and queries may run on the main thread.
          if (instance == null) instance = Room.databaseBuilder(context.applicationContext, MediaObjectsDatabase::class.java, "mediaObjects.db")
            .allowMainThreadQueries()
            .build()
        }
      }
      return instance
    }
  }
}
