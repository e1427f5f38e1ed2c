package myplaces

/**
 * The places a list shows, in the repository's order.
 */
object MyPlaceList {
    fun from(repository: MyPlaceRepository): List<MyPlaceEntity> = repository.loadPlaces()
}
