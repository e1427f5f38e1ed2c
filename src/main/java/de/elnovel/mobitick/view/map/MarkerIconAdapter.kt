/*
 * Contract for picking a station's regular and selected marker drawables; null means no marker.
 */
package de.elnovel.mobitick.view.map

import de.elnovel.mobitick.http.StationDto

interface MarkerIconAdapter {
    fun getMarkerIcon(stationDto: StationDto): Int?
    fun getSelectedMarkerIcon(stationDto: StationDto): Int?
}
