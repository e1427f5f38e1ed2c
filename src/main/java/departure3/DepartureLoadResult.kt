/*
 * Carries the departure DTOs and the optional vehicle availability together from loading into
 * rendering.
 */
package departure3

import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleAvailabilityResponse
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Departure

class DepartureLoadResult(
    val departures: List<Departure>,
    val vehicleAvailability: VehicleAvailabilityResponse?
)
