/*
 * Keeps a cached list of all saved places, refilled from the DAO at construction and after each
 * save or delete; reads come from that list unless get is called with reload set.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository

import android.content.Context

class MyPlacesRepository(val context: Context) : IMyPlacesRepository {
    var myPlaces: List<MyPlaceEntity> = listOf()
    /**
     * Throws NullPointerException if getInstance returns null.
     */
    val homeFavDatabase: MyPlacesDatabase = MyPlacesDatabase.getInstance(context)!!
    val myPlacesDao: MyPlacesDao = homeFavDatabase.homeFavDao()

    init {
        load()
    }

    fun load() {
        myPlaces = myPlacesDao.getAll()
    }

    override fun get(
        reload: Boolean
    ): List<MyPlaceEntity> {
        if (reload) load()
        return myPlaces
    }

    override fun get(placeId: Long): MyPlaceEntity? {
        for (place in myPlaces) {
            if (place.id != null && place.id == placeId) {
                return place
            }
        }
        return null
    }

    /**
     * Clears the table first, so the list becomes the table's full content; generated ids are
     * written back into the passed objects.
     */
    override fun save(myPlaces: List<MyPlaceEntity>) {
        myPlacesDao.deleteAll()
        for (myPlace in myPlaces) {
            myPlace.id = myPlacesDao.insert(myPlace)
        }
        load()
    }

    override fun save(myPlace: MyPlaceEntity) {
        myPlace.id = myPlacesDao.insert(myPlace)
        load()
    }

    override fun delete(myPlace: MyPlaceEntity) {
        myPlacesDao.delete(myPlace)
        load()
    }
}
