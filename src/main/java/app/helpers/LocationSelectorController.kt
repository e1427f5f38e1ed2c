package app.helpers

import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Toast
import androidx.fragment.app.Fragment
import de.elnovel.mvgfahrinfo.muenchen.R
import com.google.android.gms.maps.model.LatLng
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.LocationSelector
import navigation.ScreenNavigator
import transit.location.list.LocationAdapter
import tourguide.tourguide.Overlay

/**
 * Owns a [LocationSelector] view and its slice of screen state: whether a location is selected,
 * whether the field is highlighted, and which [SelectorType] it represents.
 */
class LocationSelectorController(
    val locationSelectorView: LocationSelector,
    val mode: SelectorType?,
    private val fragment: Fragment,
    private var userPosition: android.location.Location?,
    private val context: Context
) {
    /** Adapter attached to the search field. */
    val searchAdapter: LocationAdapter
        get() = locationSelectorView.searchView.suggestionsAdapter as LocationAdapter

    /** Whether the user has explicitly selected a location in this slot. */
    var isLocationSelected: Boolean = false
        private set

    /** Whether this slot is currently the active/highlighted one. */
    var isHighlighted: Boolean = false
        private set

    /** The Location configured via [setLocation], or null if none is set. */
    var location: Location? = null

    private var displayOnly: Boolean = false

    /** Whether the location is merely shown (a nearby station), not chosen by the user. */
    val isSelectedLocationIsJustForDisplay: Boolean get() = displayOnly

    init {
        // Installed at construction; a click with a null mode throws at mode!! below.
        setupMapIconClick()
    }

    /** The [SelectorType] this selector represents. */
    val selectorType: SelectorType? get() = mode

    /**
     * Wires the map-icon click to open the station map, centred on the selected location or
     * the user's position.
     */
    private fun setupMapIconClick() {
        locationSelectorView.mapIconView.setOnClickListener { view: View ->
            var mapCenter: Location? = null
            var noCurrentPositionToast = false
            var mapCenterLatLng: LatLng?
            if (location != null) {
                // The current-position marker is centred on the live userPosition, not its stored
                // coordinates.
                if (location?.locationType == Location.LocationType.CURRENT_POSITION) {
                    if (userPosition != null) {
                        mapCenterLatLng = LatLng(userPosition!!.latitude, userPosition!!.longitude)
                    } else {
                        mapCenterLatLng = null
                        // No GPS fix: a toast is shown and the map opens without a centre.
                        noCurrentPositionToast = true
                    }
                } else {
                    // Coordinates of exactly 0.0, 0.0 are treated as missing.
                    if (location?.latitude == 0.0 && location?.longitude == 0.0) {
                        mapCenterLatLng = null
                    } else {
                        mapCenterLatLng = LatLng(location!!.latitude, location!!.longitude)
                    }
                }
            } else {
                // Nothing selected: centre on the user when a position is known.
                if (userPosition != null) {
                    mapCenterLatLng = LatLng(userPosition!!.latitude, userPosition!!.longitude)
                } else {
                    mapCenterLatLng = null
                }
            }

            if (noCurrentPositionToast) {
                ToastFactory.makeToast(
                    context,
                    context.getString(R.string.s3_welcome_no_gps_selected),
                    Toast.LENGTH_LONG
                ).show()
            }

            // The centre Location carries only latitude and longitude.
            if (mapCenterLatLng != null) {
                mapCenter = Location()
                mapCenter.latitude = mapCenterLatLng.latitude
                mapCenter.longitude = mapCenterLatLng.longitude
            }

            // For TO the selection is passed second; every other mode passes it first.
            if (mode == SelectorType.TO) {
                ScreenNavigator.openStationMap(
                    null, location, mapCenter,
                    mode.resultRequestCode, fragment.requireActivity()
                )
            } else {
                ScreenNavigator.openStationMap(
                    location, null, mapCenter,
                    mode!!.resultRequestCode, fragment.requireActivity()
                )
            }
        }
    }

    /**
     * Sets [location] on this view.
     *
     * @param location the [Location] to set
     * @param selectedLocationIsJustForDisplay whether the location is merely shown; the distance
     * is then shown as extra info.
     * @param distanceFromUser when selectedLocationIsJustForDisplay, the distance from the
     * user's current location to this location.
     */
    fun setLocation(
        location: Location?,
        selectedLocationIsJustForDisplay: Boolean = false,
        distanceFromUser: Int = 0
    ) {
        // A null location changes nothing else; applyLocation(null) clears the field.
        if (location != null) {
            isLocationSelected = true
            // Must come before setExtraInfo, because applyLocation clears the extra info.
            applyLocation(location)
            // Uses formatLocation, not buildLocationText, so the search field gets the raw name
            // even for the current-position marker.
            locationSelectorView.searchView.setQuery(formatLocation(location), false)
            val extraInfo: String? = if (selectedLocationIsJustForDisplay) {
                // distanceFromUser defaults to 0 and is formatted into the string as is.
                context.getString(R.string.s2_station_selected_distance, distanceFromUser)
            } else {
                null
            }
            locationSelectorView.setExtraInfo(extraInfo)
        }
        // Set last, because applyLocation above resets displayOnly to false.
        displayOnly = selectedLocationIsJustForDisplay
    }

    /** Show or hide the search loading indicator for this selector. */
    fun setSearching(isSearching: Boolean) {
        locationSelectorView.loadingIndicatorView.setVisibility(if (isSearching) View.VISIBLE else View.GONE)
    }

    /** Visually signals this selector slot as the active / highlighted one. */
    fun activate() {
        // Only TO selectors toggle the arrow background.
        locationSelectorView.setBackgroundResource(R.drawable.shape_rounded_corners_white)
        if (mode == SelectorType.TO) {
            locationSelectorView.arrowView.setBackgroundResource(R.drawable.selector_arrow_bg_rounded_selected)
        }
        isHighlighted = true
    }

    /** Clears visual selection state for this selector slot. */
    fun deactivate() {
        locationSelectorView.setBackgroundResource(R.drawable.shape_rounded_corners_gray)
        if (mode == SelectorType.TO) {
            locationSelectorView.arrowView.setBackgroundResource(R.drawable.selector_arrow_bg_rounded)
        }
        isHighlighted = false
    }

    /**
     * Builds the display text for a selected location: "Current Position" for the current-
     * position marker (localised), otherwise the name plus an optional house number.
     *
     * @param location the [Location] for which the contextual display text should be built
     * @return the contextual display text for the given [Location]
     */
    private fun buildLocationText(location: Location?): String? {
        if (location == null) {
            return null
        }
        val nameBuilder = StringBuilder()
        if (location.locationType == Location.LocationType.CURRENT_POSITION) {
            nameBuilder.append(context.getString(R.string.s2_wizard_from_adapter_current_position))
        } else {
            nameBuilder.append(location.name)
            // Null or blank house numbers are left out; formatLocation skips only null ones.
            if (!location.houseNumber.isNullOrBlank()) {
                nameBuilder.append(" ").append(location.houseNumber)
            }
        }
        return nameBuilder.toString()
    }

    /** The bare "Name HouseNumber" string used to seed the search field for a chosen [location]. */
    fun formatLocation(location: Location): String =
        location.name + (if (location.houseNumber != null) " " + location.houseNumber else "")

    /** Removes this selector's coach-mark steps from [tourGuideSequenceHandler]. */
    fun registerTourGuide(tourGuideSequenceHandler: TourController) {
        // Despite the name, this only removes steps for both views.
        tourGuideSequenceHandler.removeStepsForView(locationSelectorView.searchView)
        tourGuideSequenceHandler.removeStepsForView(locationSelectorView.mapIconView)
    }

    /** Sets (or clears) the location without the user-facing extra-info text. */
    fun applyLocation(value: Location?) {
        location = value
        if (value == null) {
            locationSelectorView.setExtraInfo(null)
            locationSelectorView.setText(null)
        } else {
            locationSelectorView.setExtraInfo(null)
            locationSelectorView.setText(buildLocationText(value))
        }
        displayOnly = false
    }

    /**
     * Adds this selector's coach marks to [tourGuideSequenceHandler].
     *
     * @param tourGuideSequenceHandler the tour-guide sequence to add this view's coach marks to
     * @param searchFieldText the coach-mark description for the search field
     * @param mapButtonText the coach-mark description for the map icon button
     */
    fun showTourGuide(
        tourGuideSequenceHandler: TourController,
        searchFieldText: String,
        mapButtonText: String
    ) {
        tourGuideSequenceHandler.addStep(
            locationSelectorView.searchView,
            searchFieldText,
            Overlay.Style.ROUNDED_RECTANGLE
        )

        tourGuideSequenceHandler.addStep(
            locationSelectorView.mapIconView,
            mapButtonText,
            Overlay.Style.CIRCLE
        )
    }

    /**
     * Makes the arrow view visible, optionally fading it in.
     */
    fun showArrow(animated: Boolean) {
        if (animated) {
            // Fades in over 800 ms; VISIBLE is set only when the animation ends.
            val showAnimation: Animation = AlphaAnimation(0.0f, 1.0f)
            showAnimation.setDuration(800)
            showAnimation.setAnimationListener(ArrowAnimationListener(locationSelectorView.arrowView, View.VISIBLE))
            locationSelectorView.arrowView.startAnimation(showAnimation)
        } else {
            locationSelectorView.arrowView.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Stores the user position and optionally writes the current-position marker into this
     * selector. When no user position is available, a current-position marker already set here
     * is cleared.
     *
     * @param userLocation user position
     * @param writeToTextfield whether the user position marker should be set into this selector.
     * @param overwriteExistingValue whether an existing selected value may be overwritten
     * with the user position.
     * @returns true when the current position was written, false otherwise.
     */
    fun setUserLocation(
        userLocation: android.location.Location?,
        writeToTextfield: Boolean,
        overwriteExistingValue: Boolean
    ): Boolean {
        // Stored even when nothing is written, so later map-icon clicks use it.
        userPosition = userLocation

        if (writeToTextfield) {
            if (userLocation != null) {
                // Writes if overwriting is allowed, nothing was selected, or no location is held.
                if (overwriteExistingValue || !isLocationSelected || location == null) {
                    val currentPositionLocation =
                        Location("-1", context.getString(R.string.s2_wizard_from_adapter_current_position))
                    currentPositionLocation.latitude = userLocation.latitude
                    currentPositionLocation.longitude = userLocation.longitude
                    currentPositionLocation.locationType = Location.LocationType.CURRENT_POSITION
                    setLocation(currentPositionLocation)
                    return true
                }
            } else if (location != null && "-1" == location?.id
                && location!!.locationType === Location.LocationType.CURRENT_POSITION
            ) {
                applyLocation(null)
            }
        }

        // False also when a position arrived but an existing selection was kept.
        return false
    }

    /**
     * Syncs the GPS position into the search field's adapter, if one is attached.
     */
    fun updateSearchAdapterLocation(newLocation: android.location.Location) {
        // Checked here because searchAdapter casts without a null check.
        if (locationSelectorView.searchView.suggestionsAdapter != null) {
            (locationSelectorView.searchView.suggestionsAdapter as LocationAdapter)
                .gpsPosition = LocationAdapter.GpsPosition(
                        newLocation.latitude,
                        newLocation.longitude
                    )
        }
    }

    /** Sets the view's visibility when the animation ends. */
    private class ArrowAnimationListener(
        private val view: View,
        private val visibilityState: Int
    ) : Animation.AnimationListener {

        override fun onAnimationEnd(animation: Animation) {
            // Visibility is applied on end only; start and repeat do nothing.
            view.setVisibility(visibilityState)
        }

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationStart(animation: Animation) {}
    }
}
