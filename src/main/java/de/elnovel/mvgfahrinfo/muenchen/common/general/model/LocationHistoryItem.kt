/*
 * Holds the part of a Location's data kept for a history entry: identity, name, address parts,
 * coordinates and type. A Location is copied in through the secondary constructor. Non-station
 * entries can be turned back into a Location with toAddressOrPoi, and the companion builds a
 * placeholder entry for the current position.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.model

class LocationHistoryItem : HistoryItem {
    var id: String? = null
    var name: String? = null
    var houseNumber: String? = null
    var place: String? = null
    var aliases: String? = null
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
    var locationType: Location.LocationType? = null

    constructor() {
    }

    /**
     * Copies only these fields; mode flags, serving lines, occupancy and other Location data are
     * not kept.
     */
    constructor(location: Location) {
        this.id = location.id
        this.name = location.name
        this.houseNumber = location.houseNumber
        this.place = location.place
        this.aliases = location.aliases
        this.latitude = location.latitude
        this.longitude = location.longitude
        this.locationType = location.locationType
    }

    val isStation: Boolean
        get() = this.locationType == Location.LocationType.STATION

    /**
     * Throws IllegalStateException for STATION entries. Other types, including a null type,
     * produce a new Location with id "-1" carrying the stored name, place, coordinates, house
     * number and type, while aliases are not carried over.
     */
    fun toAddressOrPoi(): Location {
        if (this.isStation) {
            throw IllegalStateException("Cannot convert LocationHistoryItem to Location if item belongs to a station (haltestelle). Just address and poi is convertible.")
        }

        val location = Location("-1", this.name)
        location.place = this.place
        location.latitude = this.latitude
        location.longitude = this.longitude
        location.houseNumber = this.houseNumber
        location.locationType = this.locationType
        return location
    }

    companion object {

        /**
         * The entry is marked by id "-1" and the CURRENT_POSITION type, and its coordinates stay
         * at 0.0.
         */
        fun currentPositionAsHistoryItem(historyText: String): LocationHistoryItem {
            val locationHistoryItem = LocationHistoryItem()
            locationHistoryItem.id = "-1"
            locationHistoryItem.name = historyText
            locationHistoryItem.locationType = Location.LocationType.CURRENT_POSITION
            return locationHistoryItem
        }
    }
}
