package de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository

import android.content.Context
import g4.Room
import g4.RoomDatabase
import uc.MediaObjectDao

abstract class MediaObjectsDatabase : RoomDatabase() {

  abstract fun getMediaObjectDao(): MediaObjectDao

  companion object {

    private var instance: MediaObjectsDatabase? = null

    /**
     * Builds the database only on first call, then returns the shared instance.
     */
    fun getDatabase(context: Context): MediaObjectsDatabase? {
      if (instance == null) {
        synchronized(MediaObjectsDatabase::class) {
          // Passes the application context, so the singleton never holds on to an Activity.
          instance = Room.databaseBuilder(context.applicationContext, MediaObjectsDatabase::class.java, "mediaObjects.db")
            .e()
            .build()
        }
      }
      return instance
    }
  }
}
