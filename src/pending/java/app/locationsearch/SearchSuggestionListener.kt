/*
 * Reacts to taps on search suggestions: the tapped cursor row's "location" column is parsed back
 * from JSON into a Location, handed to the fragment for selection and picking with the
 * controller's selector type and mode, and the search view then loses focus.
 */
package app.locationsearch

import android.database.Cursor
import androidx.appcompat.widget.SearchView
import app.helpers.LocationSelectorController
import com.google.gson.Gson
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.LocationSelector
import transit.location.list.LocationAdapter

class SearchSuggestionListener(
    private val adapter: LocationAdapter,
    private val fragment: TripSearchFragment,
    private val controller: LocationSelectorController,
    private val selector: LocationSelector
) : SearchView.OnSuggestionListener {
    /**
     * Returning true marks the selection as handled, so SearchView applies no default action to
     * it.
     */
    override fun onSuggestionSelect(position: Int): Boolean {
        return true
    }

    override fun onSuggestionClick(position: Int): Boolean {
        // use the clicked value
        val converter = Gson()
        val cursor = adapter.getItem(position) as Cursor
        val location = converter.fromJson(
            cursor.getString(cursor.getColumnIndex("location")), Location::class.java
        )
        fragment.selectLocation(location!!, controller.selectorType!!)
        fragment.pickLocation(controller.mode,location)
        selector.searchView.clearFocus()
        return true
    }
}
