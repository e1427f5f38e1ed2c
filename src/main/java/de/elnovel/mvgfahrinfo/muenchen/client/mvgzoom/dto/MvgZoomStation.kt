/*
 * Holds one station's stationDivaId and name with the transport devices listed for it.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto

data class MvgZoomStation(
    val stationDivaId: Int,
    val name: String,
    val transportDevices: Collection<TransportDevice>
)
