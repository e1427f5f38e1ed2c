/*
 * Runs RoutingClient.findConnections against the local transit server that the rule starts, and
 * checks the Connection lists it returns. Each test builds a RoutingRequest between two fixed
 * station ids through request, changes one setting and asserts on the parts, lines and times of
 * the result. The departure extension reads the first part's planned departure. Results can
 * therefore be ordered, and their times reused as the search time of a follow-up search.
 */
package app.api

import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Connection
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.TransportType
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.parameters.RoutingRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RoutingClientTest {

    /**
     * Before each test the rule points the REST base URL system property at the started server.
     * Afterwards it clears that property and the API key property, so every RoutingClient created
     * inside a test talks to that server.
     */
    @get:Rule
    val backend = TransitServerRule()

    /**
     * A fixed instant, Monday 10:00 Berlin time, built through ZonedDateTime so the search time
     * does not depend on the JVM's default zone.
     */
    private val monday10 = Date.from(ZonedDateTime.of(2025, 3, 3, 10, 0, 0, 0, ZoneId.of("Europe/Berlin")).toInstant())

    /**
     * Without arrival the time is a departure time; arrival = true makes it the time to arrive by.
     */
    private fun request(time: Date, arrival: Boolean = false) = RoutingRequest().apply {
        fromStation = "de:09162:1" // Hauptbahnhof
        toStation = "de:09162:7" // Münchner Freiheit
        this.time = time
        isArrival = arrival
    }

    private val Connection.departure get() = parts.first().from.plannedDeparture.toInstant()
    private val Connection.arrival get() = parts.last().to.plannedDeparture.toInstant()

    @Test
    fun findsTripsBetweenTwoStationsFromTheTimetable() {
        val connections = RoutingClient().findConnections(request(monday10))

        assertTrue(connections.isNotEmpty())
        connections.forEach {
            assertEquals("Hauptbahnhof", it.parts.first().from.name)
            assertEquals("Münchner Freiheit", it.parts.last().to.name)
            // No connection leaves before the requested time.
            assertTrue(!it.departure.isBefore(monday10.toInstant()))
            assertEquals("U6", it.parts.last().line.label)
        }
        // Comparing against a copy sorted by departure shows that the list comes back in ascending
        // departure order.
        assertEquals(connections.sortedBy { it.departure }, connections)
    }

    @Test
    fun earlierAndLaterShiftTheSearchTime() {
        val first = RoutingClient().findConnections(request(monday10))
        // Searching with the first result's arrival as an arrival time should give connections
        // that arrive no later, and at least one that leaves earlier.
        val earlier = RoutingClient().findConnections(request(Date.from(first.first().arrival), arrival = true))
        // The last result's departure becomes the new departure time; the checks below need every
        // result at or after it and the last one strictly after it.
        val later = RoutingClient().findConnections(request(Date.from(first.last().departure)))

        assertTrue(earlier.all { !it.arrival.isAfter(first.first().arrival) })
        assertTrue(earlier.any { it.departure.isBefore(first.first().departure) })
        assertTrue(later.all { !it.departure.isBefore(first.last().departure) })
        assertTrue(later.last().departure.isAfter(first.last().departure))
    }

    @Test
    fun excludedTransportTypesAreNotUsed() {
        val withoutTram = RoutingClient().findConnections(request(monday10).apply { isTransportTypeTram = false })
        assertTrue(withoutTram.flatMap { it.parts }.none { it.line.transportType == TransportType.TRAM })

        val withoutUnderground = RoutingClient().findConnections(request(monday10).apply { isTransportTypeUnderground = false })
        // With the underground excluded, the search is expected to find nothing at all between
        // these two stations.
        assertTrue(withoutUnderground.isEmpty())
    }

    @Test
    fun anAddressIsReachedOnFoot() {
        val connections = RoutingClient().findConnections(request(monday10).apply {
            // Clearing the station id makes the destination the coordinates set below.
            toStation = null
            toLatitude = 48.1366 // Rosenstraße 1
            toLongitude = 11.5738
        })

        val last = connections.first().parts.last()
        assertEquals(TransportType.PEDESTRIAN, last.line.transportType)
        // The walk ends at a place rather than a station, so its station id is empty.
        assertEquals("", last.to.stationGlobalId)
    }

    @Test(expected = ResponseException::class)
    fun anUnknownStationIsAnError() {
        // The server's rejection of the unknown id surfaces as a ResponseException thrown from
        // findConnections.
        RoutingClient().findConnections(request(monday10).apply { fromStation = "de:0:0" })
    }
}
