/*
 * Room row for one saved place: its type, display name, optional icon bytes and sort position,
 * plus a flattened copy of a Location's fields. toLocation rebuilds a Location from those columns,
 * and updateFromLocation copies one back in while leaving name, type, order and icon alone.
 * isComplete tells whether the entry has enough data. equals, hashCode and toString treat the icon
 * by its bytes, not by array identity.
 */
package myplaces

import androidx.annotation.Nullable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location.LocationType

@Entity(tableName = "my_places")
class MyPlaceEntity(
    @field:PrimaryKey(
        autoGenerate = true
    ) @field:ColumnInfo(name = "id") @field:Nullable var id: Long?,
    @field:ColumnInfo(
        name = "place_type",
        typeAffinity = ColumnInfo.TEXT
    ) var myPlaceType: MyPlaceType,
    @field:ColumnInfo(
        name = "location_type",
        typeAffinity = ColumnInfo.TEXT
    ) var locationType: LocationType,
    var name: String,
    var locationId: String,
    var locationName: String,
    var houseNumber: String,
    var place: String,
    var latitude: Double,
    var longitude: Double,
    var sortNumber: Int,
    @field:TypeConverters(
        MyPlaceConverters::class
    ) var customIconBitmap: ByteArray?
) {
    
    /**
     * Creates a blank entry: with OWN_PHOTO, no icon, an empty name and ANY, isComplete stays
     * false until these are filled.
     */
    constructor() : this(
        id = null,
        myPlaceType = MyPlaceType.OWN_PHOTO,
        locationType = LocationType.ANY,
        name = "",
        locationId = "",
        locationName = "",
        houseNumber = "",
        place = "",
        latitude = 0.0,
        longitude = 0.0,
        sortNumber = 0,
        customIconBitmap = null
    )
    
    /** The names the screens use for [myPlaceType], [name] and [id]. */
    var placeType: MyPlaceType
        get() = myPlaceType
        set(value) { myPlaceType = value }
    var displayName: String
        get() = name
        set(value) { name = value }
    /**
     * Read-only view of id; it has no setter, so the key changes only through id.
     */
    val rowId: Long? get() = id

    /**
     * All three parts must hold. A HOME entry named "Gym" with a non-ANY location is complete. An
     * OWN_PHOTO entry with a null icon is not, and neither is one with a blank name such as "  "
     * or with locationType ANY.
     */
    val isComplete: Boolean
        get() = (myPlaceType != MyPlaceType.OWN_PHOTO || customIconBitmap != null)
                && name.isNotBlank()
                && locationType != LocationType.ANY

    /**
     * Builds a new Location on each call, so changes to the result do not touch this entity.
     */
    fun toLocation(): Location {
        val location = Location()
        location.id = locationId
        location.locationType = locationType
        location.name = locationName
        location.houseNumber = houseNumber
        location.place = place
        location.latitude = latitude
        location.longitude = longitude
        return location
    }

    /**
     * Throws NullPointerException when the Location's id or locationType is null; a null name,
     * houseNumber or place is stored as an empty string.
     */
    fun updateFromLocation(location: Location) {
        locationId = location.id!!
        locationType = location.locationType!!
        locationName = location.name ?: ""
        houseNumber = location.houseNumber ?: ""
        place = location.place ?: ""
        latitude = location.latitude
        longitude = location.longitude
    }

    override fun toString(): String {
        return "MyPlaceEntity(id=$id, myPlaceType=$myPlaceType, locationType=$locationType, name=$name, locationId=$locationId, locationName=$locationName, houseNumber=$houseNumber, place=$place, latitude=$latitude, longitude=$longitude, sortNumber=$sortNumber, customIconBitmap=${customIconBitmap.contentToString()})"
    }

    /**
     * Doubles go through compareTo, so two NaN values count as equal, while 0.0 and -0.0 do not.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is MyPlaceEntity -> false
            this.id != other.id -> false
            this.myPlaceType != other.myPlaceType -> false
            this.locationType != other.locationType -> false
            this.name != other.name -> false
            this.locationId != other.locationId -> false
            this.locationName != other.locationName -> false
            this.houseNumber != other.houseNumber -> false
            this.place != other.place -> false
            this.latitude.compareTo(other.latitude) != 0 -> false
            this.longitude.compareTo(other.longitude) != 0 -> false
            this.sortNumber != other.sortNumber -> false
            // The icon bytes are compared by content
            !customIconBitmap.contentEquals(other.customIconBitmap) -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        // Hashes the same fields as equals, so equal entities hash alike; a null id adds 0.
        var result = id.hashCode()
        result = 31 * result + myPlaceType.hashCode()
        result = 31 * result + locationType.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + locationId.hashCode()
        result = 31 * result + locationName.hashCode()
        result = 31 * result + houseNumber.hashCode()
        result = 31 * result + place.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + sortNumber.hashCode()
        // A null icon adds 0, which matches contentEquals treating two null arrays as equal.
        result = 31 * result + (customIconBitmap?.contentHashCode() ?: 0)
        return result
    }
}
