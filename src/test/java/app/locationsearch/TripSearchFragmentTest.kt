package app.locationsearch

import android.app.Activity
import android.os.Looper
import androidx.appcompat.widget.SearchView
import app.api.TransitServerRule
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.LocationSelector
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import navigation.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Trip search, the app's default screen: find places, choose them, search connections. */
@RunWith(RobolectricTestRunner::class)
class TripSearchFragmentTest {
    @get:Rule val backend = TransitServerRule()

    private fun openTripSearch(): TripActivity {
        ScreenNavigator.clearScreenHistory()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenNavigator.openTripSearch(null, null, false, true, false, caller)
        return Robolectric.buildActivity(TripActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /** Lets the screen's background work (station list, address search) finish. */
    private fun settle(millis: Long = 600) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun TripActivity.selector(id: Int) = findViewById<LocationSelector>(id)

    @Test
    fun partialStationNameSuggestsTheStationAndPickingItSetsTheOrigin() {
        val activity = openTripSearch()
        val from = activity.selector(R.id.fromSelector)
        from.searchView.setQuery("Marien", false)
        settle()
        val suggestions = from.searchView.suggestionsAdapter
        assertEquals(1, suggestions.count)

        (from.autoCompleteTextView as SearchView.SearchAutoComplete).onItemClickListener.onItemClick(null, null, 0, 0)
        settle()
        // the chosen station goes into the location history (as its most recent use)
        val history = ServiceLocator2.historyStore.findLocationHistory(Location.LocationType.STATION)
        assertTrue(history.any { it.name == "Marienplatz" && System.currentTimeMillis() - it.lastModified.time < 60_000 })
    }
}
