/*
 * Room row for one saved place: a user-chosen name and MyPlaceType, plus a flat copy of a
 * Location's id, type, address parts and coordinates. asLocation and updateFrom convert between
 * this flat form and Location.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository

import androidx.room.Entity
import androidx.room.PrimaryKey
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location

@Entity(tableName = "my_places")
data class MyPlaceEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long?,
    var myPlaceType: MyPlaceType,
    var locationType: Location.LocationType,
    var name: String,
    var locationId: String,
    var locationName: String,
    var houseNumber: String,
    var place: String,
    var latitude: Double,
    var longitude: Double,
    var sortNumber: Int,
    var customIconBitmap: ByteArray?
) {
    /**
     * Blank place: a null id, so an insert gets a generated key; own_photo type, ANY location,
     * empty strings, zero coordinates and no icon.
     */
    constructor() : this(
        null,
        MyPlaceType.own_photo,
        Location.LocationType.ANY,
        "",
        "",
        "",
        "",
        "",
        0.0,
        0.0,
        0,
        null
    )

    /**
     * Carries only the location fields; name, myPlaceType, sortNumber and the icon are not
     * included.
     */
    fun asLocation(): Location {
        return Location().also {
            it.id = locationId
            it.locationType = locationType
            it.name = locationName
            it.houseNumber = houseNumber
            it.place = place
            it.latitude = latitude
            it.longitude = longitude
        }
    }

    /**
     * Throws if the Location has no id or type; a missing name, house number or place is stored as
     * an empty string.
     */
    fun updateFrom(location: Location) {
        locationId = location.id!!
        locationType = location.locationType!!
        locationName = location.name.orEmpty()
        houseNumber = location.houseNumber.orEmpty()
        place = location.place.orEmpty()
        latitude = location.latitude
        longitude = location.longitude
    }
}
