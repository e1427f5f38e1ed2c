/*
 * Keeps one process-wide Room database for place entities at schema version 4. It is built lazily
 * from the application context so no activity is held, and queries may run on the main thread.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import myplaces.MyPlaceDao
import myplaces.MyPlaceEntity

@Database(entities = [MyPlaceEntity::class], version = 4, exportSchema = false)
abstract class MyPlacesDatabase : RoomDatabase() {
  abstract val placeDao: MyPlaceDao

  companion object {
    @Volatile private var instance: MyPlacesDatabase? = null
    fun getDatabase(context: Context): MyPlacesDatabase? {
      if (instance == null) {
        synchronized(MyPlacesDatabase::class) {
          // Checked again inside the lock because another thread may have built the instance
          // between the outer check and getting the lock.
          if (instance == null) instance = Room.databaseBuilder(context.applicationContext, MyPlacesDatabase::class.java, "myPlaces.db")
            .allowMainThreadQueries()
            .build()
        }
      }
      return instance
    }
  }
}
