/*
 * Pairs a Station with a byte array named map; both stay null until set.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.util

import de.elnovel.rolltreppen.rest.dto.Station

class ZoomEntry {
    var station: Station? = null
    var map: ByteArray? = null

    constructor()

    constructor(station: Station, map: ByteArray) {
        this.station = station
        this.map = map
    }
}
