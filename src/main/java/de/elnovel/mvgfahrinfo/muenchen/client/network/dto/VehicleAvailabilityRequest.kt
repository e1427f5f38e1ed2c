/*
 * Asks for availability at a list of coordinates, with a radius that defaults to 100 meters.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.network.dto

data class VehicleAvailabilityRequest(
    val coordinates: List<Coordinate>,
    val radiusInMeters: Int = 100,
)
