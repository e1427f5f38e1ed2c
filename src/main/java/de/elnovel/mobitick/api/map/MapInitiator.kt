/*
 * Lets the map report a chosen station and supply an optional starting position, where null means
 * none is given.
 */
package de.elnovel.mobitick.api.map

import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.model.GeoPosition

interface MapInitiator {
    fun selectStation(station: StationDto)
    fun getInitialPosition(): GeoPosition?
}
