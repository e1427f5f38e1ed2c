/*
 * Drives the trip search screen in Robolectric against the test server. openTripSearch starts the
 * screen as the app does and can hand it stations from the local list, and settle lets background
 * work post to the main looper. chooseTomorrowAt, search and pickSuggestion act through the
 * screen's own views and dialogs. Tests then read the selectors, the shown fragment, the listed
 * connections, alert dialogs and the paths the server recorded, checking both what the screen
 * shows and which requests it sent.
 */
package app.locationsearch

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import app.api.TransitServerRule
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.LocationSelector
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import navigation.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar

/** Trip search, the app's default screen: find places, choose them, search connections. */
@RunWith(RobolectricTestRunner::class)
class TripSearchFragmentTest {
    /**
     * The rule's server also records request paths, which the tests read to see whether a search
     * was sent.
     */
    @get:Rule val backend = TransitServerRule()

    /** A station of the local list (filled in the background at the app's first start). */
    private fun station(id: String): Location {
        // Gives the background load up to 10 seconds before failing.
        val until = System.currentTimeMillis() + 10_000
        while (true) {
            ServiceLocator2.getLocations().getById(id)?.let { return it }
            check(System.currentTimeMillis() < until) { "station list not loaded" }
            settle(100)
        }
    }

    /**
     * Starts trip search as the app does; with station ids, then asks for a search between them
     * (once the station list that the first start loads is there).
     */
    private fun openTripSearch(fromId: String? = null, toId: String? = null): TripActivity {
        // Clearing the navigator's history keeps screens from an earlier test out of this one.
        ScreenNavigator.clearScreenHistory()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenNavigator.openTripSearch(null, null, false, true, false, caller)
        // The trip screen is built from the intent the caller recorded.
        val activity = Robolectric.buildActivity(TripActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        if (fromId != null || toId != null) {
            // A missing id passes null for that side.
            ScreenNavigator.openTripSearch(fromId?.let { station(it) }, toId?.let { station(it) }, false, true, false, activity)
            settle(300)
        }
        return activity
    }

    /** Lets the screen's background work (station list, network, coroutines) finish. */
    private fun settle(millis: Long = 800) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun TripActivity.selector(id: Int) = findViewById<LocationSelector>(id)

    private fun LocationSelector.pickSuggestion(query: String) {
        // false only types the query; nothing is submitted.
        searchView.setQuery(query, false)
        settle()
        (autoCompleteTextView as SearchView.SearchAutoComplete).onItemClickListener.onItemClick(null, null, 0, 0)
        settle()
    }

    /** Sets tomorrow, [hour]:00 as departure time through the screen's date and time dialog. */
    private fun TripActivity.chooseTomorrowAt(hour: Int) {
        findViewById<View>(R.id.datePickerContainer).performClick()
        settle(200)
        // The dialog is found by the tag the screen gives it.
        val dialog = supportFragmentManager.findFragmentByTag("datePicker") as TripSearchFragment.DatePickerFragment
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        dialog.requireView().findViewById<DatePicker>(R.id.datePicker)
            .updateDate(tomorrow[Calendar.YEAR], tomorrow[Calendar.MONTH], tomorrow[Calendar.DAY_OF_MONTH])
        // Inside apply, the parameter hour hides the TimePicker's property, so this.hour sets the
        // picker while hour on the right is the parameter.
        dialog.requireView().findViewById<TimePicker>(R.id.timePicker).apply { this.hour = hour; minute = 0 }
        dialog.dismiss()
        settle(200)
    }

    private fun TripActivity.search() {
        findViewById<View>(R.id.searchButton).performClick()
        // Waits 2 seconds for the request and the result list.
        settle(2000)
    }

    private inline fun <reified T> TripActivity.shown(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single()

    private fun TripActivity.listedConnections(): List<Connection> {
        val list = shown<TripResultListFragment>().requireView().findViewById<ListView>(R.id.tripResultList)
        // Reads every row the adapter holds, not only those on screen.
        return (0 until list.adapter.count).map { list.adapter.getItem(it) as Connection }
    }

    @Test
    fun partialStationNameSuggestsTheStationAndPickingItSetsTheOrigin() {
        val from = openTripSearch().selector(R.id.fromSelector)
        from.searchView.setQuery("Marien", false)
        settle()
        // Exactly one station matches the partial name.
        assertEquals(1, from.searchView.suggestionsAdapter.count)

        (from.autoCompleteTextView as SearchView.SearchAutoComplete).onItemClickListener.onItemClick(null, null, 0, 0)
        settle()
        // the chosen station's name stands in the field
        assertEquals("Marienplatz", from.searchViewTextView.text.toString())
        // the chosen station goes into the location history (as its most recent use)
        val history = ServiceLocator2.getHistory().findLocationHistory(Location.LocationType.STATION)
        // Recent means modified within the last 60,000 ms.
        assertTrue(history.any { it.name == "Marienplatz" && System.currentTimeMillis() - it.lastModified.time < 60_000 })
    }

    @Test
    fun swapExchangesOriginAndDestination() {
        val activity = openTripSearch("de:09162:3", "de:09162:7")
        // No settle is needed: the swap shows at once.
        activity.findViewById<View>(R.id.swapButton).performClick()

        assertEquals("Münchner Freiheit", activity.selector(R.id.fromSelector).searchViewTextView.text.toString())
        assertEquals("Marienplatz", activity.selector(R.id.toSelector).searchViewTextView.text.toString())
    }

    @Test
    fun chosenDateAndTimeReplaceTheRunningClock() {
        val activity = openTripSearch()
        activity.chooseTomorrowAt(10)

        assertEquals("10:00", activity.findViewById<TextView>(R.id.dateText).text.toString())
    }

    @Test
    fun dateDialogRestoredByARotationClosesWhenDismissed() {
        ScreenNavigator.clearScreenHistory()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenNavigator.openTripSearch(null, null, false, true, false, caller)
        val screen = Robolectric.buildActivity(TripActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        screen.get().findViewById<View>(R.id.datePickerContainer).performClick()
        settle(200)

        // the rotated screen restores the dialog; the user closes it with back
        val restored = screen.recreate().get().supportFragmentManager.findFragmentByTag("datePicker") as DialogFragment
        // Dismissing through the Dialog itself, as back would, must also remove the fragment.
        restored.requireDialog().dismiss()
        settle(200)

        // screen.get() now returns the recreated activity.
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("datePicker"))
    }

    @Test
    fun searchShowsTheConnectionsTheBackendComputed() {
        val activity = openTripSearch("de:09162:3", "de:09162:7")
        activity.chooseTomorrowAt(10)
        activity.search()

        val connections = activity.listedConnections()
        assertTrue(connections.isNotEmpty())
        connections.forEach {
            assertEquals("Marienplatz", it.from!!.name)
            assertEquals("Münchner Freiheit", it.to!!.name)
            // Read in the default time zone, no connection leaves before 10 o'clock.
            assertTrue(Calendar.getInstance().apply { time = it.departure!! }[Calendar.HOUR_OF_DAY] >= 10)
        }
        // The list came from a connections request to the server.
        assertTrue(backend.server.requestPaths().contains("v2/connections"))
    }

    @Test
    fun resultsSwitchBetweenListAndTimeBars() {
        val activity = openTripSearch("de:09162:3", "de:09162:7")
        activity.chooseTomorrowAt(10)
        activity.search()
        activity.shown<TripResultListFragment>().onOptionsItemSelected(RoboMenuItem(R.id.menuShowAsBars))
        // The switch replaces the list with the bars fragment.
        settle()

        val bars = activity.shown<TripBarsFragment>().requireView()
        assertEquals("Marienplatz", bars.findViewById<TextView>(R.id.fromLocationName).text.toString())
        assertEquals(View.VISIBLE, bars.findViewById<View>(R.id.connectionBars).visibility)
    }

    @Test
    fun laterLoadsFurtherConnectionsIntoTheList() {
        val activity = openTripSearch("de:09162:3", "de:09162:7")
        activity.chooseTomorrowAt(10)
        activity.search()
        val first = activity.listedConnections()

        activity.shown<TripResultListFragment>().requireView().findViewById<View>(R.id.searchLaterButton).performClick()
        settle(2000)
        val afterLater = activity.listedConnections()
        // More connections are listed than before, and the last one leaves later than the old
        // last.
        assertTrue(afterLater.size > first.size)
        assertTrue(afterLater.last().departure!!.after(first.last().departure))
    }

    @Test
    fun searchWithoutOriginAsksForItAndSendsNoRequest() {
        val activity = openTripSearch(null, "de:09162:7")
        // Only the destination is set.
        activity.search()

        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(activity.getString(R.string.invalid_dep_dest), shadowOf(dialog).message.toString())
        // startsWith also catches a connections path that carries more after it.
        assertTrue(backend.server.requestPaths().none { it.startsWith("v2/connections") })
    }

    @Test
    fun searchedTripIsOfferedAgainInTheTripHistory() {
        // var, because a second screen is opened after the search.
        var activity = openTripSearch()
        activity.selector(R.id.fromSelector).pickSuggestion("Marien")
        activity.selector(R.id.toSelector).pickSuggestion("Freiheit")
        activity.chooseTomorrowAt(10)
        activity.search()

        // A fresh trip search screen, which reads the trip history when it starts.
        activity = openTripSearch()
        settle()
        val trips = activity.findViewById<View>(R.id.tripHistory)
            .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // A RecyclerView creates its rows only when laid out, so it is first measured and laid out
        // at 1000 by 4000 pixels.
        trips.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        trips.layout(0, 0, 1000, 4000)
        // A row without that text view yields the text "null" through toString.
        val texts = (0 until trips.childCount).map { trips.getChildAt(it).findViewById<TextView>(R.id.list_item_trip_with_action_text1)?.text.toString() }
        // The collected texts serve as the failure message.
        assertTrue(texts.toString(), texts.any { it.contains("Marienplatz") })
    }

    @Test
    fun backAfterASearchWithoutConnectionsIsNotHeldByTheSearchScreen() {
        val activity = openTripSearch("de:09162:3", "de:09162:7")
        // only the U-Bahn serves Münchner Freiheit
        AppPreferences.setRoutingOptions(activity, RoutingOptions().apply { isUnderground = false })
        activity.chooseTomorrowAt(10)
        activity.search()

        // the search has finished, so back goes on to the screen before
        assertFalse(activity.shown<TripSearchFragment>().onBackPressed())
    }

    @Test
    fun currentPositionWithoutAFixAsksForTheLocationAndSendsNoRequest() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = openTripSearch()
        // A current-position place with no coordinates set.
        val here = Location().apply { locationType = Location.LocationType.CURRENT_POSITION }
        ScreenNavigator.openTripSearch(here, station("de:09162:7"), false, true, false, activity)
        settle(300)
        activity.search()

        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(activity.getString(R.string.current_position_disabled_dialog_message), shadowOf(dialog).message.toString())
        assertTrue(backend.server.requestPaths().none { it.startsWith("v2/connections") })
    }
}
