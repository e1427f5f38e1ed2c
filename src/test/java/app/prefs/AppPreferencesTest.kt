/*
 * Writes each kind of setting through AppPreferences and reads it back with the Robolectric
 * application context, covering whole objects, nullable values and dates. The second test also
 * checks that clearing update times removes both stored timestamps, and that the information date
 * is looked up by its index.
 */
package app.prefs

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LineFavorites
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun storedSettingsReadBack() {
        val routing = RoutingOptions().apply { isBus = false }
        AppPreferences.setRoutingOptions(context, routing)
        // The routing options compare equal after the round trip, so every field that equality
        // covers, including isBus false, is read back.
        assertEquals(routing, AppPreferences.getRoutingOptions(context))

        AppPreferences.setLineFavorites(context, LineFavorites("").apply { setFavorite("U6", true) })
        assertTrue(AppPreferences.getLineFavorites(context).isFavorite("U6"))

        AppPreferences.setLineFilter(context, Line("u", "6", "U6", "swm"))
        assertEquals("U6", AppPreferences.getLineFilter(context)!!.labeling)
        // Passing null clears the stored filter, so the getter returns null rather than the
        // earlier line.
        AppPreferences.setLineFilter(context, null)
        assertNull(AppPreferences.getLineFilter(context))

        AppPreferences.setHomeLocation(context, Location("de:09162:3", "Marienplatz").apply {
            locationType = Location.LocationType.STATION
        })
        assertEquals("Marienplatz", AppPreferences.getHomeLocation(context)!!.name)
    }

    @Test
    fun datesKeepTheirInstantAndClearUpdateTimesForgetsThem() {
        val now = Date()
        AppPreferences.setStationListUpdateCheck(context, now)
        // Date equality compares the instant in milliseconds, so the stored value keeps full
        // precision.
        assertEquals(now, AppPreferences.getLastStationListUpdateCheck(context))
        AppPreferences.setScheduleChangesLastUpdateTime(context, now)
        assertEquals(now, AppPreferences.getScheduleChangesLastUpdateTime(context))

        AppPreferences.clearUpdateTimes(context)
        assertNull(AppPreferences.getLastStationListUpdateCheck(context))
        assertNull(AppPreferences.getScheduleChangesLastUpdateTime(context))

        // Only the last stored index is kept.
        AppPreferences.setInformationLastDisplayed(context, "7", now)
        assertEquals(now, AppPreferences.getInformationLastDisplayedDate(context, "7"))
        // An index that was never stored, here "8", gives null rather than the date stored for
        // "7".
        assertNull(AppPreferences.getInformationLastDisplayedDate(context, "8"))
    }
}
