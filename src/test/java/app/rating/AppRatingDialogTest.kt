/*
 * Drives the trip search screen the way navigation opens it, then checks whether a rating prompt
 * was recorded in the stored last-prompt date. Before each test, two cached ServiceLocator2 fields
 * are reset and rating is turned on. Each test sets the same rating configuration locally and on
 * the TransitServerRule backend.
 */
package app.rating

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.TransitServerRule
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.modules.appRating.model.AppRatingConfiguration
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import navigation.ScreenNavigator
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

/** The trip search asks for a Play review only once the configured number of starts is reached. */
@RunWith(RobolectricTestRunner::class)
class AppRatingDialogTest {
    @get:Rule val backend = TransitServerRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Clears the screen history and lets ScreenNavigator start the trip search from a plain
     * activity. TripActivity is then built from the intent that was started, so each call opens
     * the screen once more.
     */
    private fun openTripSearch() {
        ScreenNavigator.clearScreenHistory()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenNavigator.openTripSearch(null, null, false, true, false, caller)
        Robolectric.buildActivity(TripActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
    }

    /**
     * The prompt date key exists only once a prompt has been recorded, so its presence stands for
     * having asked.
     */
    private fun asked() = context.getSharedPreferences("MVG_FAHRINFO", Context.MODE_PRIVATE).contains("app_rating_last_prompt_date")

    @Before
    fun enableRating() {
        // the process-wide locator still holds an earlier test's application: start afresh, as a new process would
        for (field in listOf("favorites", "appRatingStore")) {
            // Reflection sets these private fields to null so that they are built again from the
            // current application context.
            ServiceLocator2::class.java.getDeclaredField(field).apply { isAccessible = true }.set(ServiceLocator2, null)
        }
        AppPreferences.setAppRatingEnabled(context, true)
    }

    @Test
    fun asksFromTheSecondStartOn() {
        // The middle value is the number of starts, which the startup test reads as
        // startsSinceInstallation. With 2, the first open does not ask and the second one does.
        AppPreferences.storeAppRatingConfiguration(context, AppRatingConfiguration(0, 2, 0))
        // the start-up tasks store the server's configuration: let it say the same
        backend.server.configure("apprating.configuration", "0|2|0")

        openTripSearch()
        assertFalse(asked())

        openTripSearch()
        assertTrue(asked())
    }

    @Test
    fun asksAgainOnlyOnceTheDaysSinceTheLastPromptHavePassed() {
        AppPreferences.storeAppRatingConfiguration(context, AppRatingConfiguration(0, 0, 1))
        backend.server.configure("apprating.configuration", "0|0|1")
        // installed two days ago, last asked an hour ago
        val prefs = context.getSharedPreferences("MVG_FAHRINFO", Context.MODE_PRIVATE)
        val lastPrompt = System.currentTimeMillis() - 3_600_000L
        // One hour is 3,600,000 ms and one day is 86,400,000 ms. commit() writes synchronously, so
        // the screen sees these values when it opens.
        prefs.edit().putLong("app_rating_install_date", lastPrompt - 2 * 86_400_000L)
            .putLong("app_rating_last_prompt_date", lastPrompt).commit()

        openTripSearch()
        // One day must pass since the last prompt, and only an hour has. The stored date therefore
        // stays as it was, which shows that no new prompt was made.
        assertEquals(lastPrompt, prefs.getLong("app_rating_last_prompt_date", 0))
    }
}
