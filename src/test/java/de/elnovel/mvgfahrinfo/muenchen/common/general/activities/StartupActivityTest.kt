/*
 * Builds StartupActivity with either the launcher intent or a deep-link intent, then reads the
 * activity class and the nested screen bundle from the first intent it starts. Each test first
 * seeds AppPreferences: nothing set, privacy shown plus a last screen, or the end-of-life flag.
 * From that state StartupActivity picks privacy settings, the restored screen, the lock screen or
 * the linked trip search. The first test also follows the privacy screen on to the trip search and
 * checks what leaving it stores.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import app.api.TransitServerRule
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.modules.privacy.PrivacySettingsActivity
import de.elnovel.mvgfahrinfo.muenchen.departures.DeparturesActivity
import de.elnovel.mvgfahrinfo.muenchen.eol.EndOfLifeActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import navigation.Screen
import navigation.ScreenNavigator
import navigation.ScreenNavigator.GeneralExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Where StartupActivity, started as the launcher starts it, sends the user. */
@RunWith(RobolectricTestRunner::class)
class StartupActivityTest {
    @get:Rule val backend = TransitServerRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    // The screen history lives as long as the process, which Robolectric keeps across tests.
    @Before
    fun freshHistory() = ScreenNavigator.clearScreenHistory()

    /**
     * Runs StartupActivity through Robolectric's create, start and resume and returns the intent
     * it started first. The default ACTION_MAIN intent is the one a launcher sends.
     */
    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)): Intent {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, intent).setup().get()
        return shadowOf(startup).nextStartedActivity
    }

    /**
     * Screen data travels in one nested bundle under extrasKey. The !! fails the test at once if
     * the started intent carries none.
     */
    private fun Intent.screenExtras(): Bundle = getBundleExtra(GeneralExtras.extrasKey)!!

    @Test
    fun firstStartShowsPrivacySettingsThenTripSearch() {
        val privacy = start()
        // With no preferences stored, the first start goes to the privacy settings.
        assertEquals(PrivacySettingsActivity::class.java.name, privacy.component!!.className)

        // The privacy screen is built from the exact intent StartupActivity sent, so it sees the
        // same extras.
        val settings = Robolectric.buildActivity(PrivacySettingsActivity::class.java, privacy).setup().get()
        // Usage statistics accepted, crash reports left declined.
        settings.findViewById<SwitchCompat>(R.id.privacyNotificationSwitch).performClick()
        // Leaving by back is what moves on. The intent started after it is read next.
        settings.onBackPressed()
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(TripActivity::class.java.name, next.component!!.className)
        // The trip activity learns which screen to show from the Serializable Screen value in the
        // nested bundle.
        assertEquals(Screen.TRIP_SEARCH, next.screenExtras().getSerializable(GeneralExtras.ScreenExtras.screenKey))
        // This flag is what puts later starts on the other path. The next test sets it directly
        // instead of clicking through.
        assertEquals(true, AppPreferences.isPrivacySettingsDisplayed(context))
        assertTrue(AppPreferences.isMatomoEnabled(context))
        assertFalse(AppPreferences.isFabricEnabled(context))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun laterStartOpensTheLastVisitedScreen() {
        // Privacy already shown plus the crash-report switch stored: this is the state a later
        // start runs in.
        AppPreferences.setFabricEnabled(context, false)
        AppPreferences.setPrivacySettingsDisplayed(context)
        AppPreferences.setLastVisitedScreen(context, Screen.DEPARTURE_RESULTS)

        val next = start()

        // Results are not restored by themselves: their search opens.
        assertEquals(DeparturesActivity::class.java.name, next.component!!.className)
        // The stored screen is DEPARTURE_RESULTS, but the intent asks for DEPARTURE_SEARCH.
        assertEquals(Screen.DEPARTURE_SEARCH, next.screenExtras().getSerializable(GeneralExtras.ScreenExtras.screenKey))
    }

    @Test
    fun endOfLifeLocksTheApp() {
        // Only this flag is set and the privacy settings were never shown. The lock screen still
        // comes first.
        AppPreferences.setEolActive(context, true)

        val next = start()

        assertEquals(EndOfLifeActivity::class.java.name, next.component!!.className)
        // Only checks that the end-of-life screen can be built and set up from that intent without
        // throwing.
        Robolectric.buildActivity(EndOfLifeActivity::class.java, next).setup()
    }

    @Test
    fun connectionLinkOpensTripSearchWithItsLocations() {
        // A view intent in the app's fahrinfo scheme with the connection host. from=current stands
        // for the user's position. The to value carries the name and coordinates asserted below.
        val link = Uri.parse("fahrinfo://connection?from=current&to=Marienplatz%5B48.137%3B11.575%5D")

        // Passed instead of the launcher intent, so StartupActivity takes its link path.
        val next = start(Intent(Intent.ACTION_VIEW, link))

        assertEquals(TripActivity::class.java.name, next.component!!.className)
        val extras = next.screenExtras()
        val from = extras.getParcelable<Location>(GeneralExtras.TripExtras.locationFromKey)!!
        val to = extras.getParcelable<Location>(GeneralExtras.TripExtras.locationToKey)!!
        assertEquals(Location.LocationType.CURRENT_POSITION, from.locationType)
        assertEquals("Marienplatz", to.name)
        // The 1e-9 tolerance requires the coordinates to arrive as the exact doubles from the
        // link.
        assertEquals(48.137, to.latitude, 1e-9)
        assertEquals(11.575, to.longitude, 1e-9)
    }
}
