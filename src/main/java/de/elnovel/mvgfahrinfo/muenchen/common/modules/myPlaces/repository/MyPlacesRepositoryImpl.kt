package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository

import android.content.Context
import myplaces.MyPlaceDao
import myplaces.MyPlaceEntity
import myplaces.MyPlaceRepository

class MyPlacesRepositoryImpl(private val context: Context) :
  MyPlaceRepository {

  /**
   * getDatabase is declared nullable but always assigns the instance before returning it.
   */
  private val database: MyPlacesDatabase = MyPlacesDatabase.getDatabase(context)!!
  private val dao: MyPlaceDao = database.placeDao
  /**
   * In-memory copy of the table from the last reload; every lookup here reads this list, not the
   * database.
   */
  private var places: List<MyPlaceEntity> = listOf()

  init {
    reload()
  }

  /**
   * Reload after the write so the cached list includes the new place.
   */
  override fun save(myPlace: MyPlaceEntity) {
    // A new place takes the generated id, so its next save replaces the row instead of adding one.
    if (myPlace.id == null) myPlace.id = dao.insertAndGetId(myPlace) else dao.insert(myPlace)
    reload()
  }

  override fun delete(myPlace: MyPlaceEntity) {
    dao.delete(myPlace)
    reload()
  }

  /**
   * With forceReload false the cached list is returned, which may lag behind other writers.
   */
  override fun loadPlaces(forceReload: Boolean): List<MyPlaceEntity> {
    if (forceReload) reload()
    return places
  }

  /**
   * Places without an id never match.
   */
  override fun findById(placeId: Long): MyPlaceEntity? = places.firstOrNull { it.id != null && it.id!! == placeId }

  fun reload() {
    places = dao.getAll().filterNotNull()
  }

}
