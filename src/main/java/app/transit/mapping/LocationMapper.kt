/*
 * Builds the common Location model from three source shapes: routing locations, station DTOs, and
 * timetable-service locations. A timetable-service location is either an Address or a Station
 * subtype. Each mapper fills a fresh Location. Coordinates go into the plain latitude and
 * longitude fields and, where the mapper sets them, into the efa fields too. The list helpers map
 * each element and return an empty list for null input.
 */
package app.transit.mapping

import app.convert.OccupancyConverter
import de.elnovel.mvgfahrinfo.muenchen.client.station.dto.Station
import de.elnovel.mvgfahrinfo.muenchen.client.station.dto.TransportTypeDto
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrplan.webservices.dto.Address

object LocationMapper {

    fun fromRoutingLocation(source: de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Location): Location {
        return Location().apply {
            this.latitude = source.latitude
            this.longitude = source.longitude
            // Routing sources get the fixed id "-1", the same value fromPlanLocation uses for
            // addresses.
            this.id = "-1"
            this.name = source.name
            this.place = source.place
            this.houseNumber = source.houseNumber
            this.locationType = source.type
            this.efaLatitude = source.latitude
            this.efaLongitude = source.longitude
            this.locationType = source.type
        }
    }

    /**
     * Each mode flag is true only if its enum value appears in transportTypes. For example,
     * [UBAHN, BUS] sets isUbahn and isBus to true and the other four flags to false.
     */
    fun fromStation(source: Station): Location {
        return Location().apply {
            this.latitude = source.latitude
            this.longitude = source.longitude
            // The id comes from globalId, while divaId is kept in its own field.
            this.id = source.globalId
            this.divaId = source.divaId
            this.name = source.name
            this.place = source.place
            this.locationType = Location.LocationType.STATION
            this.isTram = source.transportTypes.contains(TransportTypeDto.TRAM)
            this.isUbahn = source.transportTypes.contains(TransportTypeDto.UBAHN)
            this.isBahn = source.transportTypes.contains(TransportTypeDto.BAHN)
            this.isBus = source.transportTypes.contains(TransportTypeDto.BUS)
            this.isBoot = source.transportTypes.contains(TransportTypeDto.SCHIFF)
            this.isSbahn = source.transportTypes.contains(TransportTypeDto.SBAHN)
            this.aliases = source.aliases
            this.efaLatitude = source.latitude
            this.efaLongitude = source.longitude
            this.tariffZones = source.tariffZones
            this.link = source.surroundingPlanLink
        }
    }

    /**
     * Only the Address and Station subtypes fill in the identity and type fields. Any other
     * subtype yields a Location with just its coordinates set.
     */
    fun fromPlanLocation(source: de.elnovel.mvgfahrplan.webservices.dto.Location): Location {
        return Location().apply {
            this.latitude = source.latitude
            this.longitude = source.longitude
            if (source is Address) {
                this.id = "-1"
                this.houseNumber = source.houseNumber
                this.place = source.place
                // Addresses store the street as the name, and isPoi decides between POI and
                // ADDRESS.
                this.name = source.street
                this.locationType =
                    if (source.isPoi) Location.LocationType.POI else Location.LocationType.ADDRESS
            } else if (source is de.elnovel.mvgfahrplan.webservices.dto.Station) {
                // A null station id becomes an empty string rather than null.
                this.id = source.id ?: ""
                this.divaId = source.divaId
                this.name = source.name
                this.place = source.place
                this.locationType = Location.LocationType.STATION
                this.isTram = source.isTram
                this.isUbahn = source.isUbahn
                this.isBahn = source.isBahn
                this.isBus = source.isBus
                this.isBoot = source.isBoot
                this.isSbahn = source.isSbahn
                this.aliases = source.aliases
                this.isLiveDataAvailable = source.isHasLiveData
                this.link = source.link
                // The efa coordinates are written only when present, so a missing value leaves
                // whatever Location() set.
                if (source.efaLat != null) this.efaLatitude = source.efaLat!!
                if (source.efaLon != null) this.efaLongitude = source.efaLon!!
                // ServingLineMapper expands the station's lines per transport type, and a null
                // wrapper yields an empty list.
                this.servingLines = ServingLineMapper.toServingLines(source.stationlines)
                this.tariffZones = source.tariffZones
                this.occupancy = OccupancyConverter.convertOccupancy(source.occupancy)
            }
        }
    }

    /**
     * Null input gives an empty ArrayList, so callers never receive null.
     */
    fun fromPlanLocations(locations: List<de.elnovel.mvgfahrplan.webservices.dto.Location>?): List<Location> {
        return locations?.map { fromPlanLocation(it) } ?: ArrayList()
    }

    /**
     * Null handling is the same as in fromPlanLocations, with fromStation applied to each element.
     */
    fun fromStations(stations: List<Station>?, isNew: Boolean = true): List<Location> {
        return stations?.map { fromStation(it) } ?: ArrayList()
    }
}
