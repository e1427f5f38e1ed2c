/*
 * Checks when the current information named by the server configuration is opened. startApp drives
 * a start as far as the trip search and waits for the startup background tasks. It then collects
 * every CurrentInformationActivity intent started in the meantime, so calling it twice shows
 * whether the second start opens the page again. The second test calls
 * CurrentInformationTask.isDue directly against a fixed running version, with chosen maximum
 * versions, intervals and last display dates.
 */
package app.currentinfo

import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import app.api.TransitServerRule
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation.CurrentInformationActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation.model.InformationData
import de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation.model.OpenInterval
import de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation.model.SoftwareVersion
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import java.util.Date
import navigation.ScreenNavigator.GeneralExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testhost.awaitUntil

/** The current information that the server configuration names opens at the start while it is new. */
@RunWith(RobolectricTestRunner::class)
class CurrentInformationTaskTest {
    @get:Rule val backend = TransitServerRule()

    private val app = ApplicationProvider.getApplicationContext<App>()

    /** A later start (the trip search opens), until its startup tasks have run; gives the screens they opened. */
    private fun startApp(): List<Intent> {
        // The first activity that StartupActivity starts must be the trip search; the test sets
        // its preferences first so that startup goes that way.
        val first = shadowOf(Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()).nextStartedActivity
        assertEquals(TripActivity::class.java.name, first.component!!.className)
        Robolectric.buildActivity(TripActivity::class.java, first).setup()
        // Waits until the most recently queued background task reports done, so the information
        // check has had its chance to start a screen.
        awaitUntil { BackgroundTasks.taskList.last().takeIf { it.isDone } }
        // Drains every activity start the application recorded; generateSequence ends at the first
        // null, and because the starts are drained a later call sees only new ones.
        return generateSequence { shadowOf(app).nextStartedActivity }
            .filter { it.component?.className == CurrentInformationActivity::class.java.name }.toList()
    }

    @Test
    fun aNewInformationOpensAtTheStartAndNotAgain() {
        AppPreferences.setFabricEnabled(app, false)
        AppPreferences.setPrivacySettingsDisplayed(app)

        // single fails unless exactly one information page was opened.
        val information = startApp().single()
        assertEquals("https://example.org/information/2025-06-02",
            information.getBundleExtra(GeneralExtras.extrasKey)!!.getString(GeneralExtras.InformationExtras.informationUrlKey))
        val page = Robolectric.buildActivity(CurrentInformationActivity::class.java, information).setup().get()
        // The page shows its content as a dialog fragment.
        assertTrue((page.supportFragmentManager.fragments.single() as DialogFragment).dialog!!.isShowing)

        // Once shown, the same information is no longer new, so a second start opens nothing.
        assertEquals(emptyList<Intent>(), startApp())
    }

    @Test
    fun dueUpToItsMaxVersionAndAsOftenAsItsIntervalSays() {
        fun due(maxVersion: String, interval: OpenInterval, lastDisplayed: Date?) = CurrentInformationTask.isDue(
            InformationData("https://example.org/i", "2025-06-02", interval, SoftwareVersion(maxVersion)), SoftwareVersion("9.26.0_851"), lastDisplayed)
        // 24 * 3600 * 1000 is 86,400,000, within Int range, so the product does not overflow
        // before it is subtracted from the Long time.
        val yesterday = Date(System.currentTimeMillis() - 24 * 3600 * 1000)

        // A maximum of 9.25.9 lies below the running version, so the information is not due even
        // though it was never shown.
        assertFalse(due("9.25.9", OpenInterval.ALWAYS, null))
        // 9.26 counts as not below 9.26.0_851, and ALWAYS makes it due even though it was shown
        // just now.
        assertTrue(due("9.26", OpenInterval.ALWAYS, Date()))
        assertTrue(due("10.0", OpenInterval.DAILY, yesterday))
        // A daily information shown a moment ago is not due again.
        assertFalse(due("10.0", OpenInterval.DAILY, Date()))
    }
}
