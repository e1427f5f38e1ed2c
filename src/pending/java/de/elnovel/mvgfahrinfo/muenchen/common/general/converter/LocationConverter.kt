/*
 * Maps webservice location DTOs onto the app's Location model. Coordinates are copied for every
 * input. After that, the concrete subtype picks which fields are filled: addresses get a fixed id
 * and a POI or ADDRESS type, and stations get identifiers, transport flags, aliases, links and
 * their serving lines. Any other subtype keeps only its coordinates, with all other fields at the
 * model's defaults. convertList applies the same conversion to each element and keeps the order.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.converter

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrplan.webservices.dto.Address
import de.elnovel.mvgfahrplan.webservices.dto.Location as AbstractLocation
import de.elnovel.mvgfahrplan.webservices.dto.Station

import java.util.ArrayList

object LocationConverter {
    fun convert(abstractLocation: AbstractLocation): Location {
        val location = Location()
        location.latitude = abstractLocation.latitude
        location.longitude = abstractLocation.longitude
        when (abstractLocation) {
            is Address -> {
                val address = abstractLocation
                // Addresses carry no id of their own, so every converted address shares the id
                // "-1".
                location.id = "-1"
                location.houseNumber = address.houseNumber
                location.place = address.place
                location.name = address.street
                location.locationType = if (address.isPoi) Location.LocationType.POI else Location.LocationType.ADDRESS
            }
            is Station -> {
                val station = abstractLocation
                // A null station id becomes an empty string.
                location.id = station.id ?: ""
                location.divaId = station.divaId
                location.name = station.name
                location.place = station.place
                location.locationType = Location.LocationType.STATION
                location.tram = station.isTram
                location.ubahn = station.isUbahn
                location.bahn = station.isBahn
                location.bus = station.isBus
                location.boot = station.isBoot
                location.sbahn = station.isSbahn
                location.aliases = station.aliases
                location.liveDataAvailable = station.isHasLiveData
                location.link = station.link
                // The EFA coordinates are assigned only when present, so missing values leave the
                // model's defaults in place rather than nulling them.
                station.efaLat?.let {
                    location.efaLatitude = it
                }
                station.efaLon?.let {
                    location.efaLongitude = it
                }
                // A null stationlines wrapper yields an empty list, as handled in
                // ServingLineConverter.
                location.servingLines = ServingLineConverter.convert(station.stationlines)
            }
        }
        return location
    }

	fun convertList(locations: List<AbstractLocation>?): List<Location> {
        // A null input gives a new empty list, so callers never get null back.
        if (locations == null) {
            return ArrayList()
        }

        val convertedLocations: MutableList<Location> = ArrayList(locations.size)
        for (location in locations) {
            convertedLocations.add(convert(location))
        }
        return convertedLocations
    }
}
