/*
 * Pairs a coordinate with a count for each vehicle type found there.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.network.dto

data class VehicleAvailability(
    val coordinate: Coordinate,
    val countPerVehicleType: Map<VehicleType, Int>,
)
