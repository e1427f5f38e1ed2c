package de.elnovel.mvgfahrinfo.muenchen.common.modules.privacy

import android.content.Intent
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import app.api.TransitServerRule
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import navigation.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The first start asks for tracking consent, then goes on to the trip search. */
@RunWith(RobolectricTestRunner::class)
class PrivacySettingsActivityTest {
    @get:Rule val backend = TransitServerRule()

    @Test
    fun consentOnFirstStartThenTripSearch() {
        ScreenNavigator.clearScreenHistory()
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val privacy = Robolectric.buildActivity(PrivacySettingsActivity::class.java, shadowOf(startup).nextStartedActivity).setup().get()

        // Usage statistics accepted, crash reports left declined, then "done".
        privacy.findViewById<SwitchCompat>(R.id.privacyNotificationSwitch).performClick()
        shadowOf(privacy).clickMenuItem(R.id.exitItem)

        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(AppPreferences.isMatomoEnabled(context))
        assertFalse(AppPreferences.isFabricEnabled(context))
        assertEquals(TripActivity::class.java.name, shadowOf(privacy).nextStartedActivity.component!!.className)
        assertTrue(privacy.isFinishing)
    }
}
