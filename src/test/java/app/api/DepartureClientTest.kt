/*
 * Checks DepartureClient against the backend rule. A known station yields the requested five U6
 * departures, sorted by planned time, carrying line messages. An unknown station id raises
 * ResponseException.
 */
package app.api

import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DepartureClientTest {

    @get:Rule
    val backend = TransitServerRule()

    @Test
    fun departuresOfAStationComeFromTheTimetable() {
        // Taken before the call, so the lower bound below can only be too low, never too high.
        val now = System.currentTimeMillis()
        val departures = DepartureClient().fetchDepartures("de:09162:3", listOf("UBAHN"), 5, 3, "de")

        assertEquals(5, departures.size)
        assertTrue(departures.all { it.label == "U6" && it.destination in setOf("Garching", "Sendlinger Tor") })
        // The argument 3 matches a floor of three minutes from now, minus 1,000 ms of slack. For
        // example, now + 179,000 ms still passes.
        assertTrue(departures.first().plannedDepartureTime >= now + 3 * 60_000 - 1_000)
        assertEquals(departures.sortedBy { it.plannedDepartureTime }, departures)
        assertTrue(departures.first().messages.contains("U6: Verspätungen"))
    }

    @Test(expected = ResponseException::class)
    fun anUnknownStationIsAnError() {
        // The test passes only if this call throws ResponseException. Returning a list, even an
        // empty one, fails it.
        DepartureClient().fetchDepartures("de:0:0", emptyList(), 5, 0, "de")
    }
}
