package de.elnovel.mvgfahrinfo.muenchen.client.network.dto

/**
 * A point in WGS84 degrees.
 */
data class Coordinate(
    val latitude: Double,
    val longitude: Double,
)
