/*
 * Contract for stored places: save, delete, list with an optional forced reload, and lookup by id.
 */
package myplaces

interface MyPlaceRepository {
    fun save(myPlace: MyPlaceEntity)
    fun delete(myPlace: MyPlaceEntity)
    fun loadPlaces(reload: Boolean = false): List<MyPlaceEntity>
    fun findById(placeId: Long): MyPlaceEntity?
}
