/*
 * Wraps availability entries in a set, so equal data-class entries appear only once.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.network.dto

data class VehicleAvailabilityResponse(
    val vehicleAvailability: Set<VehicleAvailability>,
)
