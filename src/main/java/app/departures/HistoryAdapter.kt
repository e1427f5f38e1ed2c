/*
 * Shows saved locations and trips from a HistoryList in a RecyclerView, picking one of five row
 * layouts from the list's first entry and the Wiesn feature flag. Binding fills names and place
 * labels, shows fixed texts for the custom trips named wiesn and bring_me_home, and wires the
 * favourite toggles and the row clicks. Favourite toggles, shortcut taps and removeItem write to
 * ServiceLocator2's history and then call notifyDataSetChanged, so every row is rebound. The first
 * location row to be bound also adds one step to the tour guide, pointing at its icon.
 */
package app.departures

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.analytics.Analytics
import app.helpers.TourGuideHandler
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import tourguide.tourguide.Overlay
import app.transit.HistoryList
import app.transit.withoutCurrentPosition

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView

import feature.wiesn.WiesnFeatureManager

/**
 * Rows are read from historyList, but changes go to ServiceLocator2.getHistory(), so a change
 * shows up only if historyList sees what that history stores; with a null tourGuideSequence no
 * tour step is ever added.
 */
class HistoryAdapter(
    private val historyList: HistoryList<*>,
    private val context: Context,
    private val tourGuideSequence: TourGuideHandler?,
    private val clickListener: HistoryItemClickListener
) : RecyclerView.Adapter<HistoryAdapter.BaseHolder>() {
    /**
     * Both strings are loaded once and shown in place of the stored name and place for
     * CURRENT_POSITION entries.
     */
    private val currentLocationName: String = context.getString(R.string.current_location)
    private val currentLocationLabel: String = context.getString(R.string.current_location_place)
    /**
     * Set once the first location row has added its tour step, so later binds, including those of
     * recycled rows, add no more steps.
     */
    private var tourGuideShown = false

    /**
     * Tapping a shortcut row's icon deletes its entry from the stored history.
     */
    private fun bindShortcutClick(holder: ShortcutHolder, historyItem: HistoryItem) {
        holder.imageView.setOnClickListener {
            removeHistoryItem(historyItem, this, it)
        }
    }


    /**
     * Removes the entry and rebinds every row, since the item's position is not tracked here.
     */
    private fun removeHistoryItem(item: HistoryItem, adapter: HistoryAdapter, it: View) {
        ServiceLocator2.getHistory().remove(item)
        adapter.notifyDataSetChanged()
    }


    /**
     * Finds the favourite icon of whichever concrete holder it gets; a ShortcutHolder yields null,
     * so nothing is set and no listener is attached.
     */
    private fun bindFavoriteIcon(holder: RecyclerView.ViewHolder, historyItem: HistoryItem, position: Int) {

        val iconView: View? = when (holder) {
            is LocationIconHolder -> holder.getIconView()
            is LocationActionHolder -> holder.getIconView()
            is TripIconHolder -> holder.getIconView()
            is TripActionHolder -> holder.getIconView()
            else -> null
        }

        when (iconView) {
            is IconFontTextView -> {
                // The glyph follows isFavorite, and the view is redrawn and measured again for the
                // new text.
                val newIcon = if (historyItem.isFavorite) "\uf114" else "\uf113"
                iconView.text = newIcon
                iconView.invalidate()
                iconView.requestLayout()
            }

            is ImageView -> {
                val drawableRes =
                    if (historyItem.isFavorite) R.drawable.ic_favorite_filled else R.drawable.ic_favorite_empty
                iconView.setImageResource(drawableRes)
            }
        }
        // A new listener is set on each bind and captures the current entry, so a recycled view
        // never toggles the entry it showed before.
        iconView?.setOnClickListener {
            handleFavoriteClick(historyItem, this, it)
        }
    }


    /**
     * Toggles the favourite flag in the stored history: a favourite is removed, anything else is
     * logged to analytics and then added. A null result from removeFavorite or addFavorite skips
     * the redraw.
     */
    private fun handleFavoriteClick(historyItem: HistoryItem, adapter: HistoryAdapter, view: View) {
        if (historyItem.isFavorite) {
            val removedItem = ServiceLocator2.getHistory().removeFavorite(
                historyItem
            )
            if (removedItem != null) {
                adapter.notifyDataSetChanged()
            }
        } else {
            // The event value joins both ends with a space, each "n/a" when missing, so a trip
            // with no destination logs "Start n/a".
            if (historyItem is TripHistoryItem) {
                Analytics.trackEvent(
                    "trip_favourite_creation",
                    "name",
                    "${(
                        historyItem.departureLocation?.name
                            ?: "n/a" ) } ${historyItem.destinationLocation?.name ?: "n/a"}"
                )
            } else {
                // Every entry that is not a trip is treated as a LocationHistoryItem here; the
                // cast throws ClassCastException for any other subtype.
                Analytics.trackEvent("location_favourite_creation",
                    "name",
                    (historyItem as LocationHistoryItem).name
                        ?: "n/a"
                )
            }

            val addedItem = ServiceLocator2.getHistory().addFavorite(
                historyItem
            )
            if (addedItem != null) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun bindLocationItem(holder: LocationHolder, historyItem: LocationHistoryItem) {
        holder.getTitleView().setText(formatLocationName(historyItem))
        holder.getSubtitleView().setText(getPlaceLabel(historyItem))
        // Runs only for the first location bound by this adapter, and only if a tour guide was
        // given.
        if (!tourGuideShown && tourGuideSequence != null) {
            tourGuideSequence.addStep(holder.getIconView(), context.getString(R.string.tour_guide_favorite), Overlay.Style.CIRCLE)
            tourGuideShown = true
        }
    }

    /**
     * Fills the four text lines of a trip row in one of three ways, chosen by customName.
     */
    private fun bindTripItem(holder: TripHolder, historyItem: TripHistoryItem) {
        // The wiesn entry shows the image in place of the icon, with fixed title and notice texts.
        if ( "wiesn" == historyItem.customName) {
            holder.getImageView().visibility = View.VISIBLE
            holder.getIconView().visibility = View.GONE
            holder.getFirstTextView().setText(context.resources.getString(R.string.wiesn_title))
            holder.getSecondTextView().setText(context.resources.getString(R.string.wiesn_no_time1))
            holder.getThirdTextView().setText(context.resources.getString(R.string.wiesn_no_time2))
            holder.getFourthTextView().setText(context.resources.getString(R.string.wiesn_no_time3))
        } else if ( "bring_me_home" == historyItem.customName) {
            holder.getImageView().visibility = View.VISIBLE
            holder.getIconView().visibility = View.GONE
            holder.getImageView().setImageResource(
                if (WiesnFeatureManager.wiesnFeatureIsActive()) R.drawable.bring_me_home_wiesn else R.drawable.bring_me_home
            )
            holder.getFirstTextView().setText(
                context.resources.getString(
                    if (WiesnFeatureManager.wiesnFeatureIsActive()) R.string.bring_me_home_wiesn_title
                    else R.string.bring_me_home_title
                )
            )
            holder.getSecondTextView().setText(context.resources.getString(R.string.bring_me_home_text))
            val homeLocation = AppPreferences.getHomeLocation(context)
            if (homeLocation == null) {
                holder.getThirdTextView().setText(
                    context.resources.getString(
                        R.string.bring_me_home_subtitle
                    )
                )
                holder.getFourthTextView().setText(
                    context.resources.getString(
                        R.string.bring_me_home_sub
                    )
                )
            } else {
                // The home Location is wrapped in a LocationHistoryItem so the same name and place
                // rules apply, including the swap for the current position.
                holder
                    .getThirdTextView().setText(formatLocationName(
                        LocationHistoryItem(homeLocation)
                    )
                    )
                holder
                    .getFourthTextView().setText(getPlaceLabel(LocationHistoryItem(homeLocation)))
            }
        } else {
            // Visibility is set back because holders are reused; a view that showed a custom trip
            // would otherwise keep its image and hide its icon.
            holder.getImageView().visibility = View.GONE
            holder.getIconView().visibility = View.VISIBLE
            // The !! throws NullPointerException when either end is missing, which isIncomplete
            // reports as incomplete.
            holder.getFirstTextView().setText(formatLocationName(historyItem.departureLocation!!))
            holder.getSecondTextView().setText(getPlaceLabel(historyItem.departureLocation!!))
            holder.getThirdTextView().setText(formatLocationName(historyItem.destinationLocation!!))
            holder.getFourthTextView().setText(getPlaceLabel(historyItem.destinationLocation!!))
        }
    }

    override fun getItemCount(): Int {
        return historyList.size()
    }

    /**
     * The position is not read: every row gets the type of entry 0. A complete first trip while
     * Wiesn is active gives 4, so a TripActionHolder; an empty list or an incomplete first entry
     * gives 0, so a ShortcutHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (historyList.size() == 0) {
            // Return a default view type for an empty list
            0
        } else {
            // The view type is derived from the first item of the list
            val item = historyList.get(0)
            if (!isIncomplete(item)) {
                if (item is LocationHistoryItem && !WiesnFeatureManager.wiesnFeatureIsActive()) {
                    1
                } else if (item is LocationHistoryItem && WiesnFeatureManager.wiesnFeatureIsActive()) {
                    2
                } else if (item is TripHistoryItem && !WiesnFeatureManager.wiesnFeatureIsActive()) {
                    3
                } else if (item is TripHistoryItem && WiesnFeatureManager.wiesnFeatureIsActive()) {
                    4
                } else 0
            } else {
                0
            }
        }
    }

    // Missing items and trips without departure or destination count as incomplete
    private fun isIncomplete(historyItem: HistoryItem?): Boolean {
        return if (historyItem != null) {
            historyItem is TripHistoryItem && (historyItem.destinationLocation == null || historyItem.departureLocation == null)
        } else true
    }


    /**
     * Joins the name and a non-blank house number with a space, so "Hauptstr." and "5" give
     * "Hauptstr. 5"; a null or blank number gives the name alone. The !! throws if an entry that
     * is not a current position has no name.
     */
    private fun formatLocationName(locationHistoryItem: LocationHistoryItem): String {
        return if (locationHistoryItem.locationType == Location.LocationType.CURRENT_POSITION) {
            currentLocationName
        } else {
            val stringBuilder = StringBuilder(locationHistoryItem.name!!)
            val houseNumber = locationHistoryItem.houseNumber
            if (houseNumber != null && !houseNumber.isBlank()) {
                stringBuilder.append(" ").append(locationHistoryItem.houseNumber)
            }
            stringBuilder.toString()
        }
    }

    /**
     * May return null, since the stored place of an ordinary entry may be null.
     */
    private fun getPlaceLabel(locationHistoryItem: LocationHistoryItem): String? {
        return if (locationHistoryItem.locationType == Location.LocationType.CURRENT_POSITION)
            currentLocationLabel
        else
            locationHistoryItem.place
    }

    /**
     * A null entry returns at once and leaves the recycled view's old content and listeners. Entry
     * kind and holder kind must match for content to be bound; a location entry in a TripHolder
     * gets only the row click.
     */
    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        val historyItem = historyList[position] ?: return
        if (isIncomplete(historyItem) && holder is ShortcutHolder) {
            bindShortcutClick(holder, historyItem)
        } else if (historyItem is LocationHistoryItem && holder is LocationHolder) {
            bindLocationItem(holder, historyItem)
            bindFavoriteIcon(holder, historyItem, position)
        } else if (historyItem is TripHistoryItem && holder is TripHolder) {
            bindTripItem(holder, historyItem)
            bindFavoriteIcon(holder, historyItem, position)
        }
        // The row click is attached to every non-null entry, shortcut rows included.
        holder.bindClickListener(historyItem, clickListener)
    }

    /**
     * Types 1 to 4 pick the icon or action variant of the location and trip layouts; 0 and any
     * other value fall back to the shortcut layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return when (viewType) {
            1 -> LocationIconHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_location_with_icon, parent, false
                )
            )

            2 -> LocationActionHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_location_with_action, parent, false
                )
            )

            3 -> TripIconHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_trip_with_icon, parent, false
                )
            )

            4 -> TripActionHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_trip_with_action, parent, false
                )
            )

            else -> ShortcutHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_shortcut, parent, false
                )
            )
        }
    }

    /**
     * Removes the entry at position in a way that depends on its kind. The two custom trips are
     * not deleted; instead a removed flag is saved through WiesnFeatureManager. A current-position
     * location removes every current-position location in the list, and any other entry is removed
     * from the stored history. A null entry returns without a redraw.
     */
    fun removeItem(position: Int) {
        val historyItem = historyList[position] ?: return
        if (historyItem is TripHistoryItem && "wiesn" == historyItem.customName) {
            WiesnFeatureManager.setWiesnFavoriteRemoved(context,true)
        } else if (historyItem is TripHistoryItem && "bring_me_home" == historyItem.customName) {
            WiesnFeatureManager.setBringMeHomeFavoriteRemoved(context,true)
        } else if (historyItem is LocationHistoryItem && historyItem.locationType == Location.LocationType.CURRENT_POSITION) {
            for (item in historyList.getItems()) {
                if (item is LocationHistoryItem && item.locationType == Location.LocationType.CURRENT_POSITION) {
                    ServiceLocator2.getHistory().remove(item)
                }
            }
        } else {
            if (historyItem is LocationHistoryItem) {
                (historyList as HistoryList<LocationHistoryItem>).withoutCurrentPosition()
            }
            ServiceLocator2.getHistory().remove(historyItem)
        }
        // Rebinds all rows after each branch, including the branches that only save a flag.
        notifyDataSetChanged()
    }

    /**
     * Shared base so onBindViewHolder can attach the row click to any holder type.
     */
    open inner class BaseHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Replaces the listener from the previous binding; a click reports the entry bound at that
     * time.
     */
    fun bindClickListener(historyItem: HistoryItem, clickListener: HistoryItemClickListener) {
        itemView.setOnClickListener {
            invokeClickListener(clickListener, historyItem, it)
        }
    }

    private fun invokeClickListener(clickListener: HistoryItemClickListener, historyItem: HistoryItem, it: View) {
        clickListener.onItemClick(historyItem)
    }


}

    /**
     * Its icon is wired by bindShortcutClick to delete the entry.
     */
    inner class ShortcutHolder(view: View) : BaseHolder(view) {
        val imageView: ImageView = itemView.findViewById(
            R.id.list_item_shortcut_icon
        )
    }

    /**
     * Title and place views are shared; subclasses supply the favourite icon, whose id differs
     * between the icon and action layouts.
     */
    abstract inner class LocationHolder(view: View) : BaseHolder(view) {
        private val titleView: VialogTextView =
            itemView.findViewById(
                R.id.list_item_location_text
            )
        private val subtitleView: VialogTextView =
            itemView.findViewById(
                R.id.list_item_place_text
            )



        abstract fun getIconView(): View
        fun getTitleView(): VialogTextView {
            return titleView
        }
        fun getSubtitleView(): VialogTextView {
            return subtitleView
        }


    }

    inner class LocationIconHolder(view: View) : LocationHolder(view) {
        private val iconView: View =
            itemView.findViewById(
                R.id.list_item_icon
            )

        override fun getIconView(): View {
            return iconView
        }
    }

    inner class LocationActionHolder(view: View) : LocationHolder(view) {
        private val iconView: View =
            itemView.findViewById(
                R.id.list_item_icon_action
            )

        override fun getIconView(): View {
            return iconView
        }
    }

    /**
     * Both trip layouts must hold these ids, since both subclasses look them up into non-null
     * fields. Regular trips fill the lines as departure name, departure place, destination name
     * and destination place.
     */
    abstract inner class TripHolder(view: View) : BaseHolder(view) {
        private val imageView: ImageView = itemView.findViewById(
            R.id.list_item_trip_with_action_home_image
        )
        private val firstText: VialogTextView = itemView.findViewById(
            R.id.list_item_trip_with_action_text1
        )
        private val secondText: VialogTextView = itemView.findViewById(
            R.id.list_item_trip_with_action_text2
        )
        private val thirdText: VialogTextView = itemView.findViewById(
            R.id.list_item_trip_with_action_text3
        )
        private val fourthText: VialogTextView = itemView.findViewById(
            R.id.list_item_trip_with_action_text4
        )

        /**
         * Supplies the favourite icon that bindFavoriteIcon updates and makes clickable.
         */
        abstract fun getIconView(): View
        fun getImageView(): ImageView {
            return imageView
        }

        fun getFirstTextView(): VialogTextView {
            return firstText
        }

        fun getSecondTextView(): VialogTextView {
            return secondText
        }

        fun getThirdTextView(): VialogTextView {
            return thirdText
        }

        fun getFourthTextView(): VialogTextView {
            return fourthText
        }
    }

    /**
     * Used for view type 3, the trip layout whose favourite icon has the id list_item_icon.
     */
    inner class TripIconHolder(view: View) : TripHolder(view) {
        private val iconView: View =
            itemView.findViewById(
                R.id.list_item_icon
            )

        override fun getIconView(): View {
            return iconView
        }
    }

    /**
     * Used for view type 4, the trip layout whose favourite icon has the id list_item_icon_action.
     */
    inner class TripActionHolder(view: View) : TripHolder(view) {
        private val iconView: View =
            itemView.findViewById(
                R.id.list_item_icon_action
            )

        override fun getIconView(): View {
            return iconView
        }
    }
}
