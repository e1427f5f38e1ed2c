/*
 * Wraps two vehicle endpoints over the inherited ApiClient calls. fetchVehicles sends a bounding
 * box as four query parameters, and fetchVehicleAvailability serialises its request object to JSON
 * and posts it. Both map the response body to their response type.
 */
package app.vehicle

import app.api.ApiClient
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleAvailabilityRequest
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleAvailabilityResponse
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleResponse
import de.elnovel.mvgfahrplan.webservices.client.model.Parameters

/**
 * Sharing vehicles (bikes) and their stations: GET v2/vehicles for a map area, POST
 * v2/vehicles/availability for counts around coordinates.
 */
class VehicleApi : ApiClient() {

    fun fetchVehicles(minLatitude: Double, minLongitude: Double, maxLatitude: Double, maxLongitude: Double): VehicleResponse {
        // Each coordinate is sent in its Double.toString form, e.g. 48.137 becomes "48.137". The
        // corners are passed on as given, so min and max are not swapped or compared here.
        val parameters = Parameters("minLatitude", minLatitude.toString())
            .addParameter("minLongitude", minLongitude.toString())
            .addParameter("maxLatitude", maxLatitude.toString())
            .addParameter("maxLongitude", maxLongitude.toString())
        return get("v2/vehicles", parameters, VehicleResponse::class.java)
    }

    fun fetchVehicleAvailability(request: VehicleAvailabilityRequest): VehicleAvailabilityResponse =
        postJson("v2/vehicles/availability", objectToJsonString(request, false), VehicleAvailabilityResponse::class.java)
}
