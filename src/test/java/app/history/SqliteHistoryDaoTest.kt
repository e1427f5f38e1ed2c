/*
 * Checks the history store from ServiceLocator2.getHistory on station entries and trips. storedIds
 * reads the station history in the order the store returns it; the tests use that order to see
 * favourites first and removed entries gone. Removing a location that a trip still uses only hides
 * it. validate later deletes such hidden rows and returns how many it deleted.
 */
package app.history

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SqliteHistoryDaoTest {
    /**
     * Set in setUp, after the application context has been handed to ServiceLocator2.
     */
    private lateinit var history: HistoryStore

    @Before
    fun setUp() {
        ServiceLocator2.setApplicationContext(ApplicationProvider.getApplicationContext<Context>())
        history = ServiceLocator2.getHistory()
    }

    /**
     * The station type matters: storedIds only looks at station entries.
     */
    private fun station(id: String, name: String) =
        LocationHistoryItem(Location(id, name).apply { locationType = Location.LocationType.STATION })

    private fun storedIds() = history.findLocationHistory(Location.LocationType.STATION).map { it.uniqueId }

    @Test
    fun savesAndReadsLocationsWithFavouritesFirst() {
        // insert returns the stored item with its unique id filled in.
        val first = history.insert(station("h1", "Marienplatz"))!!
        val second = history.insert(station("h2", "Odeonsplatz"))!!
        assertNotNull(first.uniqueId)
        assertTrue(storedIds().containsAll(listOf(first.uniqueId, second.uniqueId)))

        assertTrue(history.addFavorite(first)!!.isFavorite)
        // A favourite sorts ahead of entries added after it.
        assertEquals(first.uniqueId, storedIds().first())
        assertFalse(history.removeFavorite(first)!!.isFavorite)

        assertTrue(history.remove(second))
        assertFalse(storedIds().contains(second.uniqueId))
        // A removed entry can no longer be made a favourite, so addFavorite returns null.
        assertEquals(null, history.addFavorite(second))
    }

    @Test
    fun tripKeepsItsLocationsUntilItIsRemoved() {
        // The cast gives the LocationHistoryItem type that the TripHistoryItem constructor takes.
        val from = history.insert(station("t1", "Hauptbahnhof")) as LocationHistoryItem
        val to = history.insert(station("t2", "Garching")) as LocationHistoryItem
        val trip = history.insert(TripHistoryItem(from, to))!!

        // A location used by a trip is hidden from the list but still resolves in the trip.
        assertTrue(history.remove(from))
        assertFalse(storedIds().contains(from.uniqueId))
        val stored = history.getTripHistoryItems().single { it.uniqueId == trip.uniqueId }
        assertEquals("Hauptbahnhof", stored.departureLocation!!.name)
        assertEquals("Garching", stored.destinationLocation!!.name)
        // Nothing is deleted while the trip still refers to the hidden location.
        assertEquals(0, history.validate())

        // Once the trip is gone, validate deletes the hidden location for good.
        assertTrue(history.remove(trip))
        // Now one row goes: the hidden origin. The destination was never removed, so it stays.
        assertEquals(1, history.validate())
    }

    @Test
    fun removesALocationWhereTheDeviceWritesOtherDigits() {
        val item = history.insert(station("p1", "Sendlinger Tor"))!!
        val saved = Locale.getDefault()
        // Persian formats numbers with other digits, and the removal must still find the row.
        Locale.setDefault(Locale.forLanguageTag("fa"))
        try {
            assertTrue(history.remove(item))
        } finally {
            // The default locale is JVM-wide, so it is restored even when the assertion fails.
            Locale.setDefault(saved)
        }
        assertFalse(storedIds().contains(item.uniqueId))
    }
}
