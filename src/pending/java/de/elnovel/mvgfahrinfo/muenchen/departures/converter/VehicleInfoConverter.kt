/*
 * Summarizes nearby sharing vehicles into a VehicleInfo: it counts free bikes, flags whether bike
 * and car stations exist, totals cars as free cars plus each car station's available count, and
 * passes the search radii through. A null input yields an all-false, all-zero result.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures.converter

import de.elnovel.mvgfahrinfo.muenchen.departures.model.VehicleInfo
import de.elnovel.mvgfahrplan.webservices.dto.VehicleDataNearby

object VehicleInfoConverter {

    fun toModel(vehicleDataNearby: VehicleDataNearby?): VehicleInfo {
        if (vehicleDataNearby == null) {
            return VehicleInfo(false, 0, false, 0, 0, 0)
        }

        var bikeAmount = 0
        vehicleDataNearby.bikes?.let { bikes ->
            bikeAmount += bikes.size
        }
        // A null list and an empty list both count as no bike stations.
        val hasBikeStations =
            vehicleDataNearby.bikeStations != null && !vehicleDataNearby.bikeStations.isEmpty()

        var carAmount = 0
        vehicleDataNearby.cars?.let { cars ->
            carAmount += cars.size
        }
        var hasCarStations = false
        vehicleDataNearby.carStations?.let { carStations ->
            if (!carStations.isEmpty()) {
                hasCarStations = true
                for (carStation in carStations) {
                    // Each station's availableCarCount must be non-null, or this throws. Example:
                    // 2 free cars plus stations holding 3 and 1 cars give a carAmount of 6.
                    carAmount += carStation.availableCarCount!!
                }
            }
        }

        return VehicleInfo(hasBikeStations,
            bikeAmount,
            hasCarStations,
            carAmount,
            vehicleDataNearby.bikesRadiusUsed,
            vehicleDataNearby.carsRadiusUsed)
    }
}
