package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.api.TransitServerRule
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import app.station.StationRepository2
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testhost.awaitUntil

/** The app's start-up work that the first screen sets off in the background. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val backend = TransitServerRule()

    @Test
    fun firstScreenLoadsStationsAndBanners() {
        val app = ApplicationProvider.getApplicationContext<App>()
        ServiceLocator2.getBanners().replaceAll(emptyList())
        Robolectric.buildActivity(TripActivity::class.java, Intent()).setup()

        val deadline = System.currentTimeMillis() + 10_000
        while (ServiceLocator2.getBanners().get().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertEquals(2, ServiceLocator2.getBanners().get().size)
        assertEquals(8, ServiceLocator2.getLocations().getAll().size)
        assertFalse(AppPreferences.hasAppCrashed(app))
    }

    private fun stationListRequests() = backend.server.requestPaths().count { it == "v2/stations" }

    /** The station list follows the backend's: asked for at the first start of a day, not again that day. */
    @Test
    fun theDaysFirstStartTakesTheBackendsStationListAndLaterOnesDoNotAsk() {
        val activity = Robolectric.buildActivity(TripActivity::class.java, Intent()).setup().get()
        // the shipped list's hash is replaced by the backend's once its list is stored
        awaitUntil { AppPreferences.getStationListHash(activity)?.takeIf { it != "64bfd16917ce3fbc5585bc14e4dee26a" } }
        assertEquals(1, stationListRequests())

        getApp(activity).scheduleStationUpdate(activity, StationRepository2())
        Thread.sleep(500)
        assertEquals(1, stationListRequests())
    }
}
