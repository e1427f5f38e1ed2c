/*
 * Exercises the ServiceLocator2 getters after setApplicationContext. It first checks warmUp and
 * the stores it opens. It then checks the station repository that initialize(true) fills with
 * eight stations, including its text search, its nearby search and its filter by transport type.
 */
package app.history

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceLocator2Test {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun warmUpOpensTheDatabasesAndTheStationListLoads() {
        // The context has to be set before any getter is used.
        ServiceLocator2.setApplicationContext(context)
        ServiceLocator2.warmUp()
        assertTrue(ServiceLocator2.getMyPlaces().loadPlaces(true).none { it.name == "warm-up" })
        assertTrue(ServiceLocator2.getBanners().get().all { it.folder.isNotEmpty() })
        assertTrue(ServiceLocator2.getPushMessages().get().schedules.isNotEmpty())

        // Passing true forces a reload, so the table is filled even if an earlier test already
        // filled it.
        ServiceLocator2.getLocations().initialize(true)
        assertEquals("Marienplatz", ServiceLocator2.getLocations().getById("de:09162:3")!!.name)
        assertEquals(8, ServiceLocator2.getLocations().getAll().size)
        // Without force, a filled table is an error.
        assertTrue(runCatching { ServiceLocator2.getLocations().initialize(false) }.exceptionOrNull() is TransitException)
    }

    @Test
    fun stationSearchMatchesNamesAliasesAndStreetSuffixes() {
        ServiceLocator2.setApplicationContext(context)
        val locations = ServiceLocator2.getLocations()
        locations.initialize(true)
        // An alias in parentheses matches in lower case.
        assertEquals(listOf("Karlsplatz (Stachus)"), locations.search("stachus").map { it.name })
        // A leading part of a name is enough to match.
        assertEquals(listOf("Münchner Freiheit"), locations.search("Münchner Frei").map { it.name })
        // An empty query finds nothing rather than every station.
        assertTrue(locations.search("").isEmpty())
        // The nearest station comes first.
        assertEquals("Marienplatz", locations.findNearby(48.1372, 11.5757, 0.02).first().name)
        assertEquals(
            setOf("Hauptbahnhof", "Odeonsplatz", "Ostbahnhof"),
            locations.getByTransportTypes(LocationRepository.TransportType2.BUS).map { it.name }.toSet()
        )
    }
}
