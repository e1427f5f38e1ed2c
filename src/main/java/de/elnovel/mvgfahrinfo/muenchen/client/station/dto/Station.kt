/*
 * Carries one station's fields as an immutable data class, listing the transport kinds that serve
 * it as TransportTypeDto values.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.station.dto

data class Station(
    val aliases: String,
    val divaId: Int,
    val globalId: String,
    val hasZoomData: Boolean,
    val longitude: Double,
    val latitude: Double,
    val name: String,
    val place: String,
    val surroundingPlanLink: String,
    val tariffZones: String,
    val transportTypes: List<TransportTypeDto>,
)
