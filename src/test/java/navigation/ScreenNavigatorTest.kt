package navigation

import app.api.TransitServerRule
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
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
    @get:Rule val backend = TransitServerRule()

    @Test
    fun aDetailScreenFallsBackToTripSearch() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).create().get()
        ScreenNavigator.openScreen(Screen.TRIP_RESULT_CONNECTION_DETAILS, false, activity)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TripActivity::class.java.name, started.component!!.className)
        assertEquals(Screen.TRIP_SEARCH, started.getBundleExtra(ScreenNavigator.GeneralExtras.extrasKey)!!
            .getSerializable(ScreenNavigator.GeneralExtras.ScreenExtras.screenKey))
    }
}
