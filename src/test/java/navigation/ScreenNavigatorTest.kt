/*
 * Checks two ScreenNavigator entry points by reading the intent each starts from a plain created
 * activity. openScreen sends a detail screen to TripActivity with TRIP_SEARCH in its extras.
 * openStationDetails passes on only some of a connection's station ids.
 */
package navigation

import app.api.TransitServerRule
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Screens that cannot be opened on their own fall back to the trip search. */
@RunWith(RobolectricTestRunner::class)
class ScreenNavigatorTest {
    /**
     * The rule supplies the transit backend around each test.
     */
    @get:Rule val backend = TransitServerRule()

    @Test
    fun aDetailScreenFallsBackToTripSearch() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).create().get()
        ScreenNavigator.openScreen(Screen.TRIP_RESULT_CONNECTION_DETAILS, false, activity)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TripActivity::class.java.name, started.component!!.className)
        // The screen is read from the nested general extras bundle under its screen key, not from
        // the intent's own extras.
        assertEquals(Screen.TRIP_SEARCH, started.getBundleExtra(ScreenNavigator.GeneralExtras.extrasKey)!!
            .getSerializable(ScreenNavigator.GeneralExtras.ScreenExtras.screenKey))
    }

    @Test
    fun stationDetailsZoomOnlyTheConnectionsStationsWithZoomData() {
        val bus = Location("bus", "Bus stop").apply { divaId = 5 }
        // Of the two stops only the U-Bahn one is flagged, and only its divaId 3 is expected, so
        // the unflagged bus stop's 5 must be left out.
        val ubahn = Location("ubahn", "U-Bahn station").apply { divaId = 3; isUbahn = true }
        val connection = Connection().apply { connectionPartList = mutableListOf(ConnectionPart().apply { from = bus; to = ubahn }) }
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).create().get()
        // The connection holds one part from the bus stop to the U-Bahn station, so both stops are
        // candidates for the id list.
        ScreenNavigator.openStationDetails(ubahn, connection, activity)
        val extras = shadowOf(activity).nextStartedActivity.getBundleExtra(ScreenNavigator.GeneralExtras.extrasKey)!!
        assertEquals(arrayListOf(3), extras.getIntegerArrayList(ScreenNavigator.GeneralExtras.TripExtras.stationIdsKey))
    }
}
