/*
 * Drives the departure screens end to end against the TransitServerRule backend. drawerEntry taps
 * a drawer item in TripActivity and returns the intent it started, and the tests build
 * DeparturesActivity from such intents themselves. Every hand-over between activities, including
 * results, is done by hand through Robolectric shadows. departures reads departure rows through
 * DepartureListAdapter, whose toDepartureIndex shifts list positions past the leading message and
 * vehicle rows. ScreenNavigator's screen history is static and is cleared at the start of each
 * test that navigates.
 */
package departure2

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.api.TransitServerRule
import app.departures.DepartureListAdapter
import app.helpers.TourController
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import app.transit.DepartureBoard
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.LocationSelector
import de.elnovel.mvgfahrinfo.muenchen.common.modules.search.SearchActivity
import de.elnovel.mvgfahrinfo.muenchen.departures.DeparturesActivity
import de.elnovel.mvgfahrinfo.muenchen.departures.model.Departure
import de.elnovel.mvgfahrinfo.muenchen.departures.model.DepartureResultOptions
import de.elnovel.mvgfahrinfo.muenchen.departures.model.VehicleInfo
import de.elnovel.mvgfahrinfo.muenchen.navigation.NavigationDrawerFragment
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import navigation.MenuItem2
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

/**
 * From the drawer to departures: search a station, see its departures from the backend, tap one to
 * keep only its line, open the station from the header.
 */
@RunWith(RobolectricTestRunner::class)
class DepartureSearchFragmentTest {
    /**
     * The rule supplies, around each test, the transit backend the screens load from.
     */
    @get:Rule val backend = TransitServerRule()

    @Test
    fun searchesAStationShowsItsDeparturesFiltersByLineAndOpensTheStation() {
        // Clearing first keeps navigation from earlier tests in this process from changing which
        // screen opens.
        ScreenNavigator.clearScreenHistory()
        val start = Robolectric.buildActivity(TripActivity::class.java, Intent()).setup().get()
        // the station list the app loads at its first start
        awaitUntil { ServiceLocator2.getLocations().getById("de:09162:3") }
        // The intent comes from the real drawer click, so this also checks that the drawer entry
        // leads to DepartureSearchFragment.
        val departures = Robolectric.buildActivity(DeparturesActivity::class.java, drawerEntry(start, Screen.DEPARTURE_SEARCH)).setup().get()
        assertTrue(departures.supportFragmentManager.findFragmentById(R.id.layout_fragments) is DepartureSearchFragment)

        // a tap on the station field opens the station search; its answer selects the station
        val selector = departures.findViewById<LocationSelector>(R.id.location_selector)
        selector.autoCompleteTextView.performClick()
        // The search screen exists only as a started intent, so the test builds it, picks the
        // first result and hands its result back, as the system would after finish.
        val searchIntent = shadowOf(departures).nextStartedActivity
        val search = Robolectric.buildActivity(SearchActivity::class.java, searchIntent).setup().get()
        search.findViewById<EditText>(R.id.search_box).setText("Marienpl")
        search.findViewById<ListView>(R.id.search_results).performItemClick(null, 0, 0)
        assertTrue(search.isFinishing)
        shadowOf(departures).receiveResult(searchIntent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals("Marienplatz", selector.searchView.query.toString())
        // the station goes into the departure history (as its most recent use)
        val history = ServiceLocator2.getHistory().findLocationHistory(Location.LocationType.STATION)
        // A change within 60 seconds counts as the use made by this test.
        assertTrue(history.any { it.name == "Marienplatz" && System.currentTimeMillis() - it.lastModified.time < 60_000 })

        departures.findViewById<View>(R.id.departure_search_btn).performClick()
        // Idling the main looper runs the queued search handling before the list is read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = departures.findViewById<ListView>(R.id.departureResultsList)
        assertEquals("Marienplatz", departures.findViewById<TextView>(R.id.departureResultsTitle).text.toString())
        val adapter = list.adapter as DepartureListAdapter

        // Waits until an S-Bahn row has arrived and keeps that snapshot, on which the U-Bahn check
        // and the tap below rely.
        val all = awaitUntil { departures(adapter).takeIf { shown -> shown.any { it.transportType == TransportType.S_BAHN } } }
        assertTrue(all.any { it.transportType == TransportType.U_BAHN })

        val u6 = all.indexOfFirst { it.transportType == TransportType.U_BAHN }
        // A list position is the departure index minus toDepartureIndex(0); with two leading
        // message rows it is -2, so departure 3 sits at position 5.
        list.performItemClick(list, u6 - adapter.toDepartureIndex(0), 0)
        assertEquals(View.VISIBLE, departures.findViewById<View>(R.id.departureResultsLineFilter).visibility)
        // After the tap every row still shown must be a U-Bahn departure.
        assertTrue(departures(adapter).all { it.transportType == TransportType.U_BAHN })

        departures.findViewById<View>(R.id.departureResultsStationHeader).performClick()
        // The station header starts the station details screen; its target screen is read from the
        // screen key inside the general extras bundle.
        val station = shadowOf(departures).nextStartedActivity.getBundleExtra(GeneralExtras.extrasKey)!!
        assertEquals(Screen.TRIP_RESULT_STATION_DETAILS, station.getSerializable(GeneralExtras.ScreenExtras.screenKey))
    }

    @Test
    fun theMinutePickerStillSetsTheFootwayTimeWhenTheScreenIsRestored() {
        ScreenNavigator.clearScreenHistory()
        val start = Robolectric.buildActivity(TripActivity::class.java, Intent()).setup().get()
        // The same intent is reused for the restored activity, so both start the same screen.
        val intent = drawerEntry(start, Screen.DEPARTURE_SEARCH)
        val shown = Robolectric.buildActivity(DeparturesActivity::class.java, intent).setup()
        shown.get().findViewById<View>(R.id.departure_time_wrapper).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Pausing and stopping before saving follows the system's order, and the bundle then
        // carries the open minute picker fragment.
        val saved = Bundle().also { shown.pause().stop().saveInstanceState(it) }

        val restored = Robolectric.buildActivity(DeparturesActivity::class.java, intent).setup(saved).get()
        // The picker was recreated from saved state under its tag; confirming it must reach the
        // restored activity, not the one that was stopped.
        val picker = (restored.supportFragmentManager.findFragmentByTag("minute_picker_fragment") as DialogFragment).dialog as AlertDialog
        picker.findViewById<NumberPicker>(R.id.minute_picker).value = 5
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The expected label comes from the same formatted string resource with 5 minutes.
        assertEquals(restored.getString(R.string.fragment_departure_search__clock_x_minutes, 5), restored.findViewById<TextView>(R.id.departure_clock_selection).text.toString())
    }

    @Test
    fun aMessageRowShowsTheDayItsMessageStarts() {
        ScreenNavigator.clearScreenHistory()
        val start = Robolectric.buildActivity(TripActivity::class.java, Intent()).setup().get()
        // Opens departure results directly instead of through the drawer, for a station from the
        // loaded station list.
        ScreenNavigator.openDepartureResults(awaitUntil { ServiceLocator2.getLocations().getById("de:09162:3") }, 0, start)
        // generateSequence takes started intents until one targets DeparturesActivity; first
        // throws if the sequence ends at null without one.
        val intent = generateSequence { shadowOf(start).nextStartedActivity }.first { it.component?.className == DeparturesActivity::class.java.name }
        val list = Robolectric.buildActivity(DeparturesActivity::class.java, intent).setup().get().findViewById<ListView>(R.id.departureResultsList)
        // the U6 incident at Marienplatz started on 1 January 2024
        val time = awaitUntil { (0 until list.adapter.count).firstNotNullOfOrNull { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.message_time) } }
        // The row text is the assertion message, so a failure shows the actual date in
        // day.month.year form.
        assertTrue(time.text.toString(), time.text.contains(".01.2024"))
    }

    @Test
    fun aVehicleRowLeftOutForTheBikeSettingShiftsNoDeparture() {
        val activity = Robolectric.buildActivity(TripActivity::class.java, Intent()).setup().get()
        // With the bike feature off, the vehicle row is left out, although the options ask for
        // bike info and the board carries vehicle info.
        AppPreferences.setBikeFeatureActive(activity, false)
        val board = DepartureBoard().apply { vehicleInfo = VehicleInfo(2, 0) }
        val options = DepartureResultOptions().apply { isShowBikeInfo = true }
        val adapter = DepartureListAdapter(Location(), board, options, activity, activity.application as App, TourController(activity))
        // with no message rows and the vehicle row left out, the first row is the first departure
        assertEquals(0, adapter.toDepartureIndex(0))
    }

    /** Taps the drawer entry of [screen]; the intent it starts. */
    private fun drawerEntry(activity: TripActivity, screen: Screen): Intent {
        val drawer = activity.supportFragmentManager.findFragmentById(R.id.fragment_drawer) as NavigationDrawerFragment
        // first throws if no drawer entry opens the given screen.
        val position = (0 until drawer.adapter!!.itemCount).first { (drawer.adapter!!.getItem(it) as? MenuItem2.Entry)?.screen == screen }
        val menu = activity.findViewById<RecyclerView>(R.id.recyclerOptions)
        // Scrolling and idling lay out the target row; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        menu.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The click may start other activities first, so started intents are taken until one
        // targets DeparturesActivity.
        return generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component?.className == DeparturesActivity::class.java.name }
    }

    /** The departures the list shows below its message and vehicle rows. */
    private fun departures(adapter: DepartureListAdapter): List<Departure> {
        // toDepartureIndex(0) is zero or minus the number of leading rows, so 12 rows with 2
        // leading rows give 10 departures, read by departure index.
        val count = adapter.count + adapter.toDepartureIndex(0)
        return (0 until count).map { adapter.getItem(it) }
    }
}
