/*
 * Holds one connection part from one Stop to another, with its line, polylines, path steps,
 * occupancy and messages; only the two stop position numbers are nullable.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.routing.dto

data class ConnectionPart(
    val from: Stop,
    val to: Stop,
    val intermediateStops: List<Stop>,
    val noChangeRequired: Boolean,
    val line: Line,
    val pathPolyline: String,
    val interchangePathPolyline: String,
    val pathDescription: List<PathDescription>,
    val exitLetter: String,
    val distance: Double,
    val departureStopPositionNumber: Int?,
    val arrivalStopPositionNumber: Int?,
    val occupancy: Occupancy,
    val messages: List<String>,
)
