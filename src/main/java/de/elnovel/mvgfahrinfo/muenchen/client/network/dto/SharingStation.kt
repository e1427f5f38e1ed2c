/*
 * Describes a sharing station by position, vehicle type and vehicle count, with deeplinks
 * defaulting to an empty map.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.network.dto

data class SharingStation(
    val id: String,
    val name: String,
    val longitude: Double,
    val latitude: Double,
    val vehicleType: VehicleType,
    val vehicleCount: Int,
    val deeplinks: Map<String, String> = emptyMap(),
)
