/*
 * Flags for one station, all false until set; vars, so callers change them in place.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto

data class OutOfOrderInfo(
    val stationDivaId: Int,
    var hasZoomData: Boolean = false,
    var hasOutOfOrderEscalator: Boolean = false,
    var hasOutOfOrderElevator: Boolean = false
)
