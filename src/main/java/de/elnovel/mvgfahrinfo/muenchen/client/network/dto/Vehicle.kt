/*
 * Describes one vehicle by position, type, deeplinks and external id, with booking and reservation
 * ids defaulting to null.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.network.dto

data class Vehicle(
    val longitude: Double,
    val latitude: Double,
    val type: VehicleType,
    val deeplinks: Map<String, String>,
    val externalId: String,
    val idForBooking: String? = null,
    val idForReservation: String? = null,
)
