package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository

import android.content.Context
import g4.p_2
import g4.q_2
import myplaces.MyPlaceDao

/**
 * Room-style database holding the saved places; the only way in is getDatabase, which keeps one
 * shared instance.
 */
abstract class MyPlacesDatabase : q_2() {
  abstract val placeDao: MyPlaceDao

  companion object {
    private var instance: MyPlacesDatabase? = null
    fun getDatabase(context: Context): MyPlacesDatabase? {
      if (instance == null) {
        synchronized(MyPlacesDatabase::class) {
          // Built from the application context, so the cached instance never holds on to an
          // activity.
          instance = p_2.a(context.applicationContext, MyPlacesDatabase::class.java, "myPlaces.db")
            .e()
            .d()
        }
      }
      return instance
    }
  }
}
