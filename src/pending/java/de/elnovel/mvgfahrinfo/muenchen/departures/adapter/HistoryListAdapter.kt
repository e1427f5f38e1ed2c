/*
 * Supplies a ListView with the entries of a HistoryList and picks one of three row kinds: corrupt
 * trips, locations and trips, with Wiesn-themed layouts for locations and trips while that feature
 * is active. getItemViewType and getView both call isCorrupt, so the view type reported to the
 * ListView matches the layout inflated for that row. Clicks on a row's delete or favorite icon
 * update the history repository and then call notifyDataSetChanged, so the list asks for its rows
 * again. When a tour guide handler is given, the favorite icon of the first location row bound by
 * this adapter gets a single tooltip.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeature
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.departures.view.HistoryList

import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.Validate

import tourguide.tourguide.Overlay

/**
 * Adapter for the list view containing the history items
 */
class HistoryListAdapter(
        private val historyItemList: HistoryList<*>,
        private val context: Context,
        private val tourGuideSequenceHandler: TourGuideSequenceHandler?) : BaseAdapter() {

    /**
     * Set after the favorite tooltip has been registered, so later binds of location rows do not
     * add it again; it is never reset for the life of the adapter.
     */
    private var tourGuideFavoriteHintIsSet = false

    private val currentPositionI18nText: String
    private val currentPositionI18nPlaceText: String

    /**
     * Resolved once from the constructor's context and used for every CURRENT_POSITION item,
     * whether it is a list entry or the stored home location.
     */
    init {
        currentPositionI18nText = context.getString(R.string.current_position)
        currentPositionI18nPlaceText = context.getString(R.string.activity_search_via_gps_or_other_way)
    }

    /**
     * A current-position item shows the localized label instead of its stored name. Otherwise the
     * name gets the house number appended when that is not blank, so name "Leopoldstraße" with
     * house number "12" gives "Leopoldstraße 12", and a null or blank house number gives the name
     * alone; a null name throws at the !! below.
     */
    private fun nameToDisplay(locationHistoryItem: LocationHistoryItem): String {
        if (Location.LocationType.CURRENT_POSITION == locationHistoryItem.locationType) {
            return currentPositionI18nText
        } else {
            val stringBuilder = StringBuilder(locationHistoryItem.name!!)
            if (StringUtils.isNotBlank(locationHistoryItem.houseNumber)) {
                stringBuilder.append(" ").append(locationHistoryItem.houseNumber)
            }
            return stringBuilder.toString()
        }
    }

    /**
     * May return null for a non-current item without a place, and the TextView then shows no text.
     */
    private fun placeNameToDisplay(locationHistoryItem: LocationHistoryItem): String? {
        return if (Location.LocationType.CURRENT_POSITION == locationHistoryItem.locationType) {
            currentPositionI18nPlaceText
        } else {
            locationHistoryItem.place
        }
    }

    override fun getCount(): Int {
        return historyItemList.count()
    }

    override fun getItem(position: Int): Any {
        return historyItemList.get(position)
    }

    /**
     * The position is used as the id, so ids follow list order and are not tied to a particular
     * history entry.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Must match the three values returned by getItemViewType, otherwise the ListView may hand
     * back recycled rows of the wrong layout.
     */
    override fun getViewTypeCount(): Int {
        return 3
    }

    override fun getItemViewType(position: Int): Int {
        val historyItem = historyItemList.get(position)
        // isCorrupt is checked first, so a TripHistoryItem with a null destination gets type 0
        // rather than 2; a healthy trip gets 2 and a location gets 1.
        return if (isCorrupt(historyItem)) 0 else if (historyItem is LocationHistoryItem) 1 else 2
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val historyItem = historyItemList.get(position)
        val corrupt = isCorrupt(historyItem)
        // A layout is inflated only when no recycled view is passed in; a recycled row is reused
        // as it is and only rebound below.
        if (view == null) {
            val inflater = parent.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            if (corrupt) {
                view = inflater.inflate(R.layout.history_listitem_corrupt, null)
            } else {
                if (historyItem is LocationHistoryItem) {
                    // The Wiesn check is made at inflation time, so rows recycled from before a
                    // change of the feature keep their earlier layout.
                    if (WiesnFeature.wiesnFeatureIsActive()) {
                        view = inflater.inflate(R.layout.history_listitem_station_wiesn, null)
                    } else {
                        view = inflater.inflate(R.layout.history_listitem_station, null)
                    }
                } else if (historyItem is TripHistoryItem) {
                    if (WiesnFeature.wiesnFeatureIsActive()) {
                        view = inflater.inflate(R.layout.history_listitem_trip_wiesn, null)
                    } else {
                        view = inflater.inflate(R.layout.history_listitem_trip, null)
                    }
                }
            }
        }

        // The listener is set again on every bind, so a recycled row always deletes the item at
        // its current position rather than the one it showed before.
        if (corrupt) {
            val deleteIcon = view!!.findViewById<ImageView>(R.id.delete_icon)
            deleteIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    RepositoryProvider.historyRepo.delete(historyItem)
                    // After the delete this makes the ListView call getCount and getView again.
                    notifyDataSetChanged()
                }
            })
        } else {
            if (historyItem is LocationHistoryItem) {
                val stationNameView = view!!.findViewById<TextView>(R.id.departure_stationname)
                stationNameView.text = nameToDisplay(historyItem as LocationHistoryItem)
                val placeView = view.findViewById<TextView>(R.id.departure_place)
                placeView.text = placeNameToDisplay(historyItem as LocationHistoryItem)

                // The tooltip is attached to the favorite icon of whichever location row is bound
                // first, which can be any visible row, not necessarily position 0.
                if (!tourGuideFavoriteHintIsSet && tourGuideSequenceHandler != null) {
                    val favoriteView = view.findViewById<View>(R.id.favorite_icon)
                    val hint = context.getString(R.string.tourguide_hint63)
                    tourGuideSequenceHandler.addToolTip(favoriteView, hint, Overlay.Style.CIRCLE)
                    tourGuideFavoriteHintIsSet = true
                }
            } else if (historyItem is TripHistoryItem) {
                val breznView = view!!.findViewById<ImageView>(R.id.brezn_image)
                val favoriteView = view.findViewById<View>(R.id.favorite_icon)
                val departureNameView = view.findViewById<TextView>(R.id.trip_departure_name)
                val departurePlaceView = view.findViewById<TextView>(R.id.trip_departure_place)
                val destinationNameView = view.findViewById<TextView>(R.id.trip_destination_name)
                val destinationPlaceView = view.findViewById<TextView>(R.id.trip_destination_place)

                // Trips whose customName equals WIESN_FEATURE_NAME show fixed localized texts in
                // place of their stored locations, show the brezn image from the layout and hide
                // the favorite star.
                if (WiesnFeature.WIESN_FEATURE_NAME == (historyItem as TripHistoryItem).customName) {
                    breznView.visibility = View.VISIBLE
                    favoriteView.visibility = View.GONE
                    departureNameView.text = context.resources
                        .getString(R.string.fragment_trip_search__wiesn_favorite_departure)
                    departurePlaceView.text = context.resources
                        .getString(R.string.fragment_trip_search__wiesn_favorite_departure_location)
                    destinationNameView.text = context.resources
                        .getString(R.string.fragment_trip_search__wiesn_favorite_destination)
                    destinationPlaceView.text = context.resources
                        .getString(R.string.fragment_trip_search__wiesn_favorite_destination_location)
                } else if (WiesnFeature.BRING_ME_HOME_FEATURE_NAME == (historyItem as TripHistoryItem).customName) {
                    breznView.visibility = View.VISIBLE
                    favoriteView.visibility = View.GONE
                    breznView.setImageResource(if (WiesnFeature.wiesnFeatureIsActive())
                        R.drawable.wiesn_favorit_bring_mi_hoam
                    else
                        R.drawable.ic_home)
                    departureNameView.text = context.resources
                        .getString(if (WiesnFeature.wiesnFeatureIsActive())
                            R.string.fragment_trip_search__bring_me_home_favorite_departure_bavarian
                        else
                            R.string.fragment_trip_search__bring_me_home_favorite_departure)
                    departurePlaceView.text = context.resources
                        .getString(R.string.fragment_trip_search__bring_me_home_favorite_departure_location)

                    // The destination comes from the stored home location and not from the trip.
                    // With no home set, placeholder texts are shown; otherwise the home is wrapped
                    // in a LocationHistoryItem so that it goes through the same name and place
                    // formatting as list entries.
                    val home = PreferencesRepository.getLocationHome(context)
                    if (home == null) {
                        destinationNameView.text = context.resources
                            .getString(R.string.fragment_trip_search__bring_me_home_favorite_destination)
                        destinationPlaceView.text = context.resources
                            .getString(R.string.fragment_trip_search__bring_me_home_favorite_destination_location)
                    } else {
                        destinationNameView.text = nameToDisplay(LocationHistoryItem(home))
                        destinationPlaceView.text = placeNameToDisplay(LocationHistoryItem(home))
                    }
                } else {
                    // Ordinary trips show their own locations; the !! operators hold because trips
                    // missing either location were caught by isCorrupt and took the corrupt branch
                    // above.
                    breznView.visibility = View.GONE
                    favoriteView.visibility = View.VISIBLE
                    departureNameView.text = nameToDisplay((historyItem as TripHistoryItem)
                        .departureLocation!!)
                    departurePlaceView.text = placeNameToDisplay((historyItem as TripHistoryItem)
                        .departureLocation!!)
                    destinationNameView.text = nameToDisplay((historyItem as TripHistoryItem)
                        .destinationLocation!!)
                    destinationPlaceView.text = placeNameToDisplay((historyItem as TripHistoryItem)
                        .destinationLocation!!)
                }
            }

            // Looked up again for every non-corrupt row; the null check covers layouts without a
            // favorite_icon. Special trips whose star was set to GONE still get the listener.
            val favoriteIconView = view!!.findViewById<View>(R.id.favorite_icon)
            if (favoriteIconView != null) {
                favoriteIconView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Toggles the favorite state through the repository, and the list is
                        // refreshed only when the repository returns a non-null result.
                        if (historyItem.isFavorite) {
                            val competitor = RepositoryProvider.historyRepo
                                .removeFavoriteMarker(historyItem)
                            if (competitor != null) {
                                notifyDataSetChanged()
                            }
                        } else {
                            if (historyItem is TripHistoryItem) {
                                // The screen event is tracked before markAsFavorite is called, so
                                // it is recorded even if no favorite ends up being created.
                                EventTracker.trackScreen("trip_favorite_creation")
                            } else {
                                EventTracker.trackScreen("location_favorite_creation")
                            }

                            val competitor = RepositoryProvider.historyRepo.markAsFavorite(historyItem)
                            if (competitor != null) {
                                notifyDataSetChanged()
                            }
                        }
                    }
                })

                // The star is drawn as a glyph or as a drawable, depending on which view class the
                // inflated layout uses for favorite_icon.
                if (favoriteIconView is IconFontTextView) {
                    if (historyItem.isFavorite) {
                        (favoriteIconView as IconFontTextView)
                            .setText(Glyphicons.FAVORIT_MARKIERT)
                    } else {
                        (favoriteIconView as IconFontTextView)
                            .setText(Glyphicons.FAVORIT)
                    }
                } else if (favoriteIconView is ImageView) {
                    if (historyItem.isFavorite) {
                        (favoriteIconView as ImageView)
                            .setImageResource(R.drawable.favorite_star_wiesn_filled)
                    } else {
                        (favoriteIconView as ImageView)
                            .setImageResource(R.drawable.favorite_star_wiesn_empty)
                    }
                }
            }
        }
        return view
    }

    /**
     * checks for trip items missing their departure or destination location
     */
    private fun isCorrupt(historyItem: HistoryItem): Boolean {
        // Validate.notNull throws a NullPointerException with this message when the item is null.
        Validate.notNull(historyItem, "historyItem must not be null")

        // Only trip items can be corrupt; location items and other history types always give
        // false.
        if (historyItem is TripHistoryItem) {
            val tripHistoryItem = historyItem as TripHistoryItem
            if (tripHistoryItem.destinationLocation == null || tripHistoryItem.departureLocation == null) {
                return true
            }
        }
        return false
    }
}
