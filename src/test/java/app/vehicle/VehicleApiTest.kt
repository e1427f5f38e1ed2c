/*
 * Calls VehicleApi against the server the transit rule provides: vehicles and sharing stations
 * within a map area, and vehicle counts by type around one coordinate.
 */
package app.vehicle

import app.api.TransitServerRule
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.Coordinate
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleAvailabilityRequest
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleType
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VehicleApiTest {

    @get:Rule
    val backend = TransitServerRule()

    @Test
    fun bikesInTheMapArea() {
        val response = VehicleApi().fetchVehicles(48.135, 11.570, 48.145, 11.580)

        // Compared as a set, so the order and any repeats of the vehicles do not matter.
        assertEquals(setOf("bike-1", "bike-2"), response.vehicles.map { it.externalId }.toSet())
        assertEquals(listOf("Radstation Odeonsplatz"), response.sharingStations.map { it.name })
    }

    @Test
    fun bikesAvailableAroundACoordinate() {
        val marienplatz = Coordinate(48.13725, 11.57573)
        val response = VehicleApi().fetchVehicleAvailability(VehicleAvailabilityRequest(listOf(marienplatz), 200))

        // single() fails unless exactly one entry comes back for the one coordinate sent.
        val availability = response.vehicleAvailability.single()
        assertEquals(marienplatz, availability.coordinate)
        assertEquals(2, availability.countPerVehicleType[VehicleType.BIKE])
    }
}
