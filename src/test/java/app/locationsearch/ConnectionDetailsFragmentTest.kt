/*
 * Drives a connection's details screen in Robolectric against the test server. openFirstConnection
 * starts the trip search as the app does and hands it two stations from the local list. It then
 * sets tomorrow 10:00 in the date dialog, searches, waits for the result list and opens the first
 * connection, returning the screen and that connection. settle advances the main looper in
 * wall-clock time so that network and background work can post their results. Each test then reads
 * the ConnectionDetailsFragment, its child TripDetailsFragment, or the intents, alarms and
 * notifications the screen produced.
 */
package app.locationsearch

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import android.widget.TimePicker
import app.api.TransitServerRule
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import navigation.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import java.time.Duration
import java.util.Calendar

/** A searched connection's details: its stops, an alarm before departure, a station's details. */
@RunWith(RobolectricTestRunner::class)
class ConnectionDetailsFragmentTest {
    @get:Rule val backend = TransitServerRule()

    /**
     * Runs the main looper every 50 ms until millis have passed, then once more for anything
     * posted during the last sleep.
     */
    private fun settle(millis: Long = 800) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A station of the local list (filled in the background at the app's first start). */
    private fun station(id: String): Location {
        // Polls for up to 10 seconds; once time is up, check throws IllegalStateException with the
        // message.
        val until = System.currentTimeMillis() + 10_000
        while (true) {
            ServiceLocator2.getLocations().getById(id)?.let { return it }
            check(System.currentTimeMillis() < until) { "station list not loaded" }
            settle(100)
        }
    }

    /** Searches Marienplatz -> Münchner Freiheit for tomorrow 10:00 and opens the first connection. */
    private fun openFirstConnection(): Pair<TripActivity, Connection> {
        // Clears the navigator's history so that screens left from an earlier test do not affect
        // this one.
        ScreenNavigator.clearScreenHistory()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenNavigator.openTripSearch(null, null, false, true, false, caller)
        // The caller only records the intent; the trip screen is built from it.
        val activity = Robolectric.buildActivity(TripActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // A second call, with the running screen as caller, hands the two stations to it.
        ScreenNavigator.openTripSearch(station("de:09162:3"), station("de:09162:7"), false, true, false, activity)
        settle(300)
        activity.findViewById<View>(R.id.datePickerContainer).performClick()
        settle(200)
        val dialog = activity.supportFragmentManager.findFragmentByTag("datePicker") as TripSearchFragment.DatePickerFragment
        // add rolls over month and year, so 31 January gives 1 February.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        dialog.requireView().findViewById<DatePicker>(R.id.datePicker)
            .updateDate(tomorrow[Calendar.YEAR], tomorrow[Calendar.MONTH], tomorrow[Calendar.DAY_OF_MONTH])
        dialog.requireView().findViewById<TimePicker>(R.id.timePicker).apply { hour = 10; minute = 0 }
        dialog.dismiss()
        activity.findViewById<View>(R.id.searchButton).performClick()
        val waitUntil = System.currentTimeMillis() + 8_000
        // Waits up to 8 seconds for the result list; the single call below fails if it never
        // appears.
        while (activity.supportFragmentManager.fragments.none { it is TripResultListFragment } && System.currentTimeMillis() < waitUntil) settle(200)

        val list = activity.supportFragmentManager.fragments.filterIsInstance<TripResultListFragment>().single()
            .requireView().findViewById<ListView>(R.id.tripResultList)
        // Read before the click so the test knows which connection the details show.
        val first = list.adapter.getItem(0) as Connection
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        settle()
        return activity to first
    }

    private fun TripActivity.details() = supportFragmentManager.fragments.filterIsInstance<ConnectionDetailsFragment>().single()

    /**
     * Collects, depth first, the text of every TextView with the given id in this subtree,
     * children before the view itself.
     */
    private fun View.texts(id: Int): List<String> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts(id) } + listOfNotNull((this.takeIf { it.id == id } as? TextView)?.text?.toString())
        else listOfNotNull((this.takeIf { it.id == id } as? TextView)?.text?.toString())

    @Test
    fun detailsShowTheConnectionsStopsAndStopovers() {
        val (activity, _) = openFirstConnection()
        val page = activity.details().childFragmentManager.fragments.filterIsInstance<TripDetailsFragment>().first().requireView()

        // Only the departure and arrival stop names appear, in that order.
        assertEquals(listOf("Marienplatz", "Münchner Freiheit"), page.texts(R.id.details_stop_name))
        assertEquals(listOf("Odeonsplatz"), page.texts(R.id.connection_details_stopover_stop))

        // a tap on the segment opens its stopovers, a second tap closes them
        val segment = page.findViewById<View>(R.id.details_stopovers_toggle).parent.parent.parent as View
        val stopovers = segment.findViewById<View>(R.id.connection_details_stopovers_content)
        segment.performClick()
        // Lets the posted visibility change run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, stopovers.visibility)
        segment.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, stopovers.visibility)
    }

    @Test
    @Config(qualifiers = "de")
    fun sharedTextHasOneLinePerPart() {
        val (activity, _) = openFirstConnection()
        activity.details().onOptionsItemSelected(RoboMenuItem(R.id.shareConnection))
        val text = shadowOf(activity).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!

        val lines = text.split("\n")
        // Seven pieces: heading, "Route", duration, departure, direction, arrival, and an empty
        // piece after the final line break.
        assertEquals(text, 7, lines.size)
        assertEquals("Marienplatz – Münchner Freiheit", lines[0])
        assertEquals("Route", lines[1])
        assertTrue(text, lines[2].contains(" Dauer "))
        assertTrue(text, lines[3].endsWith(" ab Marienplatz"))
        assertTrue(text, lines[4].contains(" Richtung "))
        assertTrue(text, lines[5].endsWith(" an Münchner Freiheit"))
        assertEquals("", lines[6])
    }

    @Test
    fun alarmIsScheduledBeforeDepartureFiresAsNotificationAndCanBeCancelled() {
        val (activity, connection) = openFirstConnection()
        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val minutes = AppPreferences.getAlarmInMinutes(activity)

        activity.details().onOptionsItemSelected(RoboMenuItem(R.id.setAlarm))
        settle()
        val scheduled = shadowOf(alarmManager).scheduledAlarms.single()
        // The alarm is set in elapsed-realtime terms: now, plus the time until the realtime
        // departure, less the configured lead. With departure 30 minutes away and a lead of 5, it
        // fires 25 minutes from now.
        val expected = SystemClock.elapsedRealtime() + connection.realtimeDeparture!!.time - System.currentTimeMillis() - minutes * 60_000L
        // Allows 5 seconds for the time that passes between scheduling and this check.
        assertTrue(Math.abs(scheduled.triggerAtTime - expected) < 5_000)
        // The alarm is also stored in the settings, and cancelling must clear both.
        assertEquals(1, ServiceLocator2.getSettings().getPendingAlarms().size)

        activity.details().onOptionsItemSelected(RoboMenuItem(R.id.cancelAlarm))
        settle()
        assertTrue(ServiceLocator2.getSettings().getPendingAlarms().isEmpty())
        assertTrue(shadowOf(alarmManager).scheduledAlarms.isEmpty())

        activity.details().onOptionsItemSelected(RoboMenuItem(R.id.setAlarm))
        settle()
        // Fires the alarm's PendingIntent as the system would.
        shadowOf(alarmManager).scheduledAlarms.single().operation!!.send()
        settle()
        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(notificationManager).allNotifications.single()
        // The notification names the departure stop.
        assertTrue(shadowOf(posted).contentText.toString().contains("Marienplatz"))
    }

    @Test
    fun tappingAStopOpensItsStationDetails() {
        val (activity, _) = openFirstConnection()
        val page = activity.details().childFragmentManager.fragments.filterIsInstance<TripDetailsFragment>().first().requireView()
        // findViewById returns the first stop name, the departure; its row is two levels up.
        val departureRow = page.findViewById<TextView>(R.id.details_stop_name).parent.parent as View
        departureRow.performClick()
        settle()

        val stationDetails = activity.supportFragmentManager.fragments.filterIsInstance<StationDetailsFragment>().single()
        val station = stationDetails.requireArguments().getParcelable<Location>(ScreenNavigator.GeneralExtras.TripExtras.stationKey)
        assertEquals("Marienplatz", station!!.name)
        // from a trip, the station's departures are offered
        assertEquals(View.VISIBLE, stationDetails.requireView().findViewById<View>(R.id.departures_item).visibility)
    }

    @Test
    fun leavingRightAfterCancellingTheAlarmClosesTheScreenQuietly() {
        val (activity, _) = openFirstConnection()
        activity.details().onOptionsItemSelected(RoboMenuItem(R.id.cancelAlarm))
        // Back comes right after cancelling, before the delayed menu refresh has run.
        activity.onBackPressed()
        // the menu refresh was due 200 ms after the alarm was cancelled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // The details fragment is gone once the delayed refresh has had its time.
        assertTrue(activity.supportFragmentManager.fragments.none { it is ConnectionDetailsFragment })
    }
}
