/*
 * Contract for storing and reading the user's saved places as MyPlaceEntity rows, singly or as a
 * whole list.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository

interface IMyPlacesRepository {
    fun save(myPlaces: List<MyPlaceEntity>)
    fun save(myPlace: MyPlaceEntity)
    fun get(placeId: Long): MyPlaceEntity?
    fun get(reload: Boolean = false): List<MyPlaceEntity>
    fun delete(myPlace: MyPlaceEntity)
}
