/*
 * Immutable value holding one departure's planned and realtime timestamps as Long values, plus
 * line, destination, platform and status data.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.routing.dto

/**
 * Delay, platform and stop position are nullable; data-class equality compares all seventeen
 * properties.
 */
data class Departure(
    val plannedDepartureTime: Long,
    val realtime: Boolean,
    val delayInMinutes: Int?,
    val realtimeDepartureTime: Long,
    val transportType: TransportType,
    val label: String,
    val network: String,
    val trainType: String,
    val destination: String,
    val cancelled: Boolean,
    val sev: Boolean,
    val platform: Int?,
    val stopPositionNumber: Int?,
    val messages: List<String>,
    val bannerHash: String,
    val occupancy: Occupancy,
    val stopPointGlobalId: String
)
