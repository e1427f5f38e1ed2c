/*
 * Holds one departure with read-only properties: planned time, optional delay and platform, line
 * details, cancellation and other flags, and messages.
 */
package de.elnovel.fahrinfo.service.routing.dto

data class Departure (
    val plannedDepartureTime: Long,
    val realtime: Boolean,
    val delayInMinutes: Int?,
    val transportType: TransportType,
    val label: String,
    val trainType: String,
    val destination: String,
    val cancelled: Boolean,
    val sev: Boolean,
    val platform: Int?,
    val stopPositionNumber: Int?,
    val messages: List<String>,
    val bannerHash: String
)
