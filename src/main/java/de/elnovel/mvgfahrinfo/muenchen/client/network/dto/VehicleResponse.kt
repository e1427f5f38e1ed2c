/*
 * Carries vehicles and sharing stations as two sets, so equal entries appear only once.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.network.dto

data class VehicleResponse(
    val vehicles: Set<Vehicle>,
    val sharingStations: Set<SharingStation>,
)
