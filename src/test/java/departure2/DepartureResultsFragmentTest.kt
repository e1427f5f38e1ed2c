package departure2

import android.app.Activity
import android.view.View
import android.widget.ListView
import app.api.TransitServerRule
import app.departures.DepartureListAdapter
import app.history.ServiceLocator2
import app.resourceids.ViewIds
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.departures.DeparturesActivity
import de.elnovel.mvgfahrinfo.muenchen.departures.model.Departure
import navigation.Screen
import navigation.ScreenNavigator
import navigation.ScreenNavigator.GeneralExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testhost.awaitUntil
import java.time.Duration

/** A station's departures come from the backend; a tap on one keeps only its line; the header opens the station. */
@RunWith(RobolectricTestRunner::class)
class DepartureResultsFragmentTest {
    @get:Rule val backend = TransitServerRule()

    @Test
    fun showsTheDeparturesFiltersByLineAndOpensTheStation() {
        // the station list the app loads at its first start
        runCatching { ServiceLocator2.locations.initialize(false) }
        val marienplatz = ServiceLocator2.locations.getById("de:09162:3")!!
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenNavigator.openDepartureResults(marienplatz, 0, caller)
        val results = Robolectric.buildActivity(DeparturesActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val list = results.findViewById<ListView>(ViewIds.departureResultsList)
        val adapter = list.adapter as DepartureListAdapter

        val all = awaitUntil { departures(adapter).takeIf { shown -> shown.any { it.transportType == TransportType.S_BAHN } } }
        assertTrue(all.any { it.transportType == TransportType.U_BAHN })

        val u6 = all.indexOfFirst { it.transportType == TransportType.U_BAHN }
        list.performItemClick(list, u6 - adapter.toDepartureIndex(0), 0)
        assertEquals(View.VISIBLE, results.findViewById<View>(ViewIds.departureResultsLineFilter).visibility)
        assertTrue(departures(adapter).all { it.transportType == TransportType.U_BAHN })

        results.findViewById<View>(ViewIds.departureResultsStationHeader).performClick()
        val station = shadowOf(results).nextStartedActivity.getBundleExtra(GeneralExtras.extrasKey)!!
        assertEquals(Screen.TRIP_RESULT_STATION_DETAILS, station.getSerializable(GeneralExtras.ScreenExtras.screenKey))
    }

    /** The departures the list shows below its message and vehicle rows. */
    private fun departures(adapter: DepartureListAdapter): List<Departure> {
        val count = adapter.count + adapter.toDepartureIndex(0)
        return (0 until count).map { adapter.getItem(it) }
    }
}
