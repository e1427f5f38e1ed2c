package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.model.LatLng

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.LocationSelector
import de.elnovel.mvgfahrinfo.muenchen.common.modules.location.MyLocationManager
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator

import org.apache.commons.lang3.StringUtils

import tourguide.tourguide.Overlay

/**
 * This is a decorator for the [LocationSelector] which will give it a certain behaviour. The
 * location selector view will get clickable and/or focusable. The view can adopt different focus
 * states and will open a search page when the view is clicked.
 * The view displays different states on focus and on losing focus.
 */
class LocationSelectorBehaviourDecorator(val locationSelectorView: LocationSelector, private var selectorType: LocationSelectorType?,
                                         private val fragment: Fragment, private var userPosition: android.location.Location?, private val context: Context) {


    var isSelectedLocationIsJustForDisplay: Boolean = false
        private set

    /**
     * Setting this always clears the extra info and resets the display-only flag, so callers must
     * apply either of those after assigning, as defineSelectedLocation does.
     */
    var selectedLocation: Location? = null
        set(location) {
            field = location

            if (field == null) {
                locationSelectorView.setExtraInfo(null)
                locationSelectorView.setText(null)
                // The regular typeface marks an empty selector and the medium one a filled one.
                // Both branches require the fragment to be attached to an activity.
                locationSelectorView.setTypeface(Typefaces.getVialogLTRegular(fragment.activity!!))
            } else {
                locationSelectorView.setExtraInfo(null)
                locationSelectorView.setText(textToDisplay(field))
                locationSelectorView.setTypeface(Typefaces.getVialogLTMedium(fragment.activity!!))
            }

            isSelectedLocationIsJustForDisplay = false
        }

    /**
     * Indicates that this view has focus
     */
    private var focused: Boolean = false

    /**
     * Runs once at construction, so both click listeners exist before any location is defined.
     */
    init {
        decorateWithDefaultBehaviour()
    }

    /**
     * Defines the [TourGuideSequenceHandler] for the views of this decorator
     *
     * @param tourGuideSequenceHandler instance of the sequence handler
     * @param searchFieldText          text to display in the search text field
     * @param mapButtonText            text to display for the map button
     */
    fun setTourGuide(tourGuideSequenceHandler: TourGuideSequenceHandler?, searchFieldText: String?, mapButtonText: String?) {
        tourGuideSequenceHandler?.let {
            if (searchFieldText != null && mapButtonText != null) {
                it.addToolTip(locationSelectorView.textView, searchFieldText, Overlay.Style.ROUNDED_RECTANGLE)
                it.addToolTip(locationSelectorView.mapIconView, mapButtonText, Overlay.Style.CIRCLE)

            }
        }
    }

    /**
     * True when no position is known, or when the fix is older than
     * TIME_IN_MILLIS_USER_POSITION_VALID. Example: a fix taken 90 000 ms ago counts as outdated
     * whenever that window is shorter than 90 000 ms.
     */
    private fun userPositionOutdated(): Boolean {
        var result = true

        userPosition?.let {
            val currentTime = java.util.Date().time
            val userTime = userPosition!!.time
            val delta = currentTime - userTime
            result = delta > MyLocationManager.TIME_IN_MILLIS_USER_POSITION_VALID
        }

        return result
    }

    private fun decorateWithDefaultBehaviour() {
        // Opens the station search prefilled with the current selection. Results come back under
        // the selector type's request code, so selectorType must be set before the field is
        // clicked.
        locationSelectorView.setOnClickListener {
            // A location that is only shown for display is dropped before searching.
            if (isSelectedLocationIsJustForDisplay) {
                selectedLocation = null
            }
            // Example: name "Marienplatz", no house number, place "München" gives "Marienplatz
            // München". A current-position entry contributes only its name.
            val sb = StringBuilder()
            selectedLocation?.run {
                sb.append(this.name)
                // Don't append the house number/city info when the location is the current position.
                if (this.locationType != Location.LocationType.CURRENT_POSITION) {
                    this.houseNumber?.run { sb.append(" ").append(this) }
                    this.place?.run { sb.append(" ").append(this) }
                }
            }

            // A stale fix is discarded for good, not just for this search, so later clicks and the
            // map button see no position either.
            if(userPosition != null && userPositionOutdated()) {
                userPosition = null
            }

            // DEPARTURE and a null type both pass false.
            val isFromOrTo =
                    selectorType == LocationSelectorType.FROM || selectorType == LocationSelectorType.TO


            Navigator.showStationSearch(fragment,
                    sb.toString(),
                    userPosition,
                    isFromOrTo,
                    false,
                    true,
                    selectorType!!.resultRequestCode)
        }

        // Picks the map center. A current-position selection uses the user's fix, any other
        // selection uses its own coordinates, and no selection uses the user's fix. Coordinates of
        // exactly 0/0 count as unknown and give no center.
        locationSelectorView.mapIconView.setOnClickListener {
            val locationSelected = selectedLocation
            var userPositionAsLatLng: LatLng? = null
            var currentPositionUnknown = false
            locationSelected?.run {
                if (this.locationType == Location.LocationType.CURRENT_POSITION) {
                    // Take the current position
                    if (userPosition != null) {
                        userPositionAsLatLng = LatLng(userPosition!!.latitude, userPosition!!.longitude)
                    } else {
                        currentPositionUnknown = true
                    }
                } else {
                    // Take the lat/lon of this location, unless latitude and longitude are both 0.
                    if (!(this.latitude == 0.0 && this.longitude == 0.0)) {
                        userPositionAsLatLng = LatLng(this.latitude, this.longitude)
                    }
                }

            } ?: run {
                // No location is defined so we show the most actual current user position.
                userPosition?.run {
                    userPositionAsLatLng = LatLng(this.latitude, this.longitude)
                }
            }

            // The map still opens after this message, just without a center.
            if (currentPositionUnknown) {
                Toast.makeText(context, context.getString(R.string.no_position_available_msg), Toast.LENGTH_LONG).show()
            }

            val latLngLocation = userPositionAsLatLng?.run {
                var retLocation = Location()
                retLocation.latitude = userPositionAsLatLng!!.latitude
                retLocation.longitude = userPositionAsLatLng!!.longitude
                retLocation
            }

            // TO fills the destination slot. Every other type, and a null type, fills the origin
            // slot. A null type gives no result code.
            val type = currentSelectorType()
            if (type != null) {
                when (type) {
                    LocationSelectorType.TO -> Navigator.showStationMap(
                            null,
                            selectedLocation,
                            latLngLocation,
                            selectorType!!.resultRequestCode,
                            fragment.activity!!
                    )

                    else -> Navigator.showStationMap(
                            selectedLocation,
                            null,
                            latLngLocation,
                            selectorType!!.resultRequestCode,
                            fragment.activity!!
                    )
                }
            } else {
                Navigator.showStationMap(
                        selectedLocation,
                        null,
                        latLngLocation,
                        null,
                        fragment.activity!!
                )
            }
        }
    }

    /**
     * Defines the selected location
     *
     * @param location desired location
     */
    fun defineSelectedLocation(location: Location?, selectedLocationIsJustForDisplay: Boolean = false, distanceFromUser: Int = 0) {
        // The setter clears the flag and the extra info, so both are applied after this
        // assignment.
        selectedLocation = location
        isSelectedLocationIsJustForDisplay = selectedLocationIsJustForDisplay
        if (location != null) {
            // The "close by" text with distanceFromUser appears only for display-only locations.
            // For a null location the extra info stays cleared by the setter.
            locationSelectorView.setExtraInfo(
                    if (selectedLocationIsJustForDisplay)
                        context.getString(R.string.departure_station_title_closeby, distanceFromUser)
                    else
                        null)
        }
    }

    /**
     * Sets the last known user location
     *
     * @param userLocation           the new last known user location
     * @param writeToTextfield       indicates wheter to write the location's label to the
     * views textfield or not
     * @param overwriteExistingValue indicates wheter to overwrite an already written text
     * @return `true` when the text was set or `false` when not
     */
    fun setLastKnownUserLocation(userLocation: android.location.Location?, writeToTextfield: Boolean, overwriteExistingValue: Boolean): Boolean {
        // Stored even when writeToTextfield is false, so later clicks and the map button use this
        // position.
        this.userPosition = userLocation

        var wasSet = false

        if (writeToTextfield) {
            if (userPosition != null) {
                // Without overwrite, only a blank field is filled, so text already shown is kept.
                if (overwriteExistingValue || StringUtils.isBlank(locationSelectorView.textView.text)) {
                    // The id "-1" together with CURRENT_POSITION marks this generated entry. The
                    // branch below relies on both markers to find it again.
                    val location = Location("-1", context.getString(R.string.current_position))
                    location.latitude = userLocation!!.latitude
                    location.longitude = userLocation.longitude
                    location.locationType = Location.LocationType.CURRENT_POSITION
                    defineSelectedLocation(location, false)
                    wasSet = true
                }
            } else {
                // When the position is lost, only the generated current-position entry is cleared
                // and a real selection stays. With no selection the safe call yields false.
                if (selectedLocation?.id.equals("-1")) {
                    if (selectedLocation!!.locationType == Location.LocationType.CURRENT_POSITION) {
                        defineSelectedLocation(null, false)
                    }
                }
            }
        }

        return wasSet
    }

    /**
     * Current-position locations always show the localized label instead of their name. Example:
     * name "Leopoldstraße", house number "12" gives "Leopoldstraße 12". The place is not shown
     * here, unlike in the search text.
     */
    private fun textToDisplay(location: Location?): String? {
        if (location == null) {
            return null
        }

        val sb = StringBuilder()

        location?.run {
            if (this.locationType == Location.LocationType.CURRENT_POSITION) {
                sb.append(context.getString(R.string.current_position))
            } else {
                sb.append(location.name)
                // Don't append the house number info when the location is the current position.
                if (StringUtils.isNotBlank(this.houseNumber)) {
                    sb.append(" ").append(location.houseNumber)
                }
            }
        }

        return sb.toString()
    }

    /**
     * Sets the state of this view to focused
     */
    fun focused() {
        locationSelectorView.setBackgroundResource(R.drawable.location_selector_focused_shape)
        // Only a TO selector has its arrow restyled.
        if (currentSelectorType() == LocationSelectorType.TO) {
            locationSelectorView.arrowView.setBackgroundResource(R.drawable.location_selector_arrow_focused_shape)
        }
        this.focused = true
    }

    /**
     * Sets the state of this view to not focused
     */
    fun notFocused() {
        locationSelectorView.setBackgroundResource(R.drawable.location_selector_shape)
        if (currentSelectorType() == LocationSelectorType.TO) {
            locationSelectorView.arrowView.setBackgroundResource(R.drawable.location_selector_arrow_shape)
        }
        this.focused = false
    }

    /**
     * Hides the arrow view.
     *
     * @param animate when `true` this method will animate the arrays visibility
     */
    fun hideArrow(animate: Boolean) {
        if (animate) {
            // The fade-out takes 200 ms. The arrow stays laid out until the animation ends and the
            // listener sets GONE.
            val arrowAnim = AlphaAnimation(1.0f, 0.0f)
            arrowAnim.duration = 200
            arrowAnim.setAnimationListener(ArrowVisibilityAnimationListener(locationSelectorView.arrowView, View.GONE))
            locationSelectorView.arrowView.startAnimation(arrowAnim)
        } else {
            locationSelectorView.arrowView.visibility = View.GONE
        }
    }

    /**
     * Shows the arrow view.
     *
     * @param animate when `true` this method will animate the arrays visibility
     */
    fun showArrow(animate: Boolean) {
        if (animate) {
            // The fade-in takes 800 ms. VISIBLE is only set when the animation ends.
            val arrowAnim = AlphaAnimation(0.0f, 1.0f)
            arrowAnim.duration = 800
            arrowAnim.setAnimationListener(ArrowVisibilityAnimationListener(locationSelectorView.arrowView, View.VISIBLE))
            locationSelectorView.arrowView.startAnimation(arrowAnim)
        } else {
            locationSelectorView.arrowView.visibility = View.VISIBLE
        }
    }

    /**
     * Indicates wheter this view has focus or not
     *
     * @return `true` when the view has focus or `false` when not
     */
    fun hasFocus(): Boolean {
        return focused
    }

    /**
     * Changes the view type of this
     *
     * @param selectorType the new type
     */
    fun changeSelectorTypeTo(selectorType: LocationSelectorType) {
        this.selectorType = selectorType
    }

    /**
     * Returns the currently represented type
     *
     * @return currently represented type
     */
    fun currentSelectorType(): LocationSelectorType? {
        return this.selectorType
    }

    /**
     * A view animation changes only how the view is drawn, not its visibility, so the target state
     * is applied here at the end.
     */
    private inner class ArrowVisibilityAnimationListener(private val view: View, private val viewVisibilityState: Int) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            view.visibility = viewVisibilityState
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    companion object {

        private val TAG = LocationSelectorBehaviourDecorator::class.java.name
    }
}
