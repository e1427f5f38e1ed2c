/*
 * Shows trip search results as a list, one row per connection sorted by departure time. Each row
 * has departure and arrival times, a relative "when" text, the duration and as many transport-type
 * icons as fit the screen width. onCreateView binds TripResultListAdapter to the result and live
 * data held by the superclass, opens connection details on row clicks and fetches an optional
 * banner in the background. Row drawing depends on moreItemsIndicatorTextViewWidth measured in
 * onCreate, so onCreate must run before any row is built. Rows tag incident and delay views for
 * tutorial tooltips, and list refreshes are skipped while that tutorial is active.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.fragments

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.MeasureUtil
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.UriOpener
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.controller.BannerController
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom.views.ZoomNoticeView
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.navigation.Screen
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripEarlierLaterRequestData
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataEntry
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.tasks.LoadTripEarlierLaterConnectionsTask
import de.elnovel.mvgfahrinfo.muenchen.trip.util.ConnectionMinimizer
import de.elnovel.mvgfahrinfo.muenchen.trip.util.ConnectionPartNotifications

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Date

import kotlin.math.max

import org.apache.commons.lang3.StringUtils
import org.jetbrains.anko.doAsync

import tourguide.tourguide.Overlay

/**
 * List form of the trip result screen; resultHolder and liveDataHolder come from the superclass
 * and are read with !!, so they must be set before this fragment creates its view.
 */
class TripResultListFragment : TripResultOverviewFragment() {
    /**
     * Stays null when onCreateView returns early because there is no result.
     */
    private var listView: ListView? = null
    /**
     * Resolved once in onCreate and reused for every delayed row, so rows need not look up the
     * resource again.
     */
    private var delayColor: Int = 0
    /**
     * Created in onCreate and shared with the hosting activity; its isActive flag decides whether
     * the list may refresh.
     */
    private var tourGuideSequenceHandler: TourGuideSequenceHandler? = null
    /**
     * Pixel width of the " ..." overflow label, measured once in onCreate and reserved when
     * deciding how many part icons fit.
     */
    private var moreItemsIndicatorTextViewWidth: Int = 0

    override fun screen() = Screen.TRIP_RESULTS_AS_LIST

    /**
     * Records the list view as the preferred result layout, so opening results later uses this
     * form.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        delayColor = resources.getColor(R.color.trip_result_delay)

        PreferencesRepository.setListViewAsPreferredTripResult(activity!!)

        // Measured from a throwaway view that is never attached; the real overflow labels added in
        // getView have the same text.
        moreItemsIndicatorTextViewWidth = MeasureUtil.calculateTextWidth(createMoreItemsTextView())

        // The handler is created before onCreateView runs, because onCreateView registers tooltips
        // with it straight away.
        tourGuideSequenceHandler = TourGuideSequenceHandler(activity!!)
        // The activity can only reach the handler when it is a BaseFragmentActivity; other hosts
        // skip this step.
        if (activity is BaseFragmentActivity) {
            (activity as BaseFragmentActivity).setTourGuideSequenceHandler(tourGuideSequenceHandler!!)
        }
        EventTracker.trackScreen("trip_results_list")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_tripresultlist_actions, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            // Switches to the bar-chart form, passing the current result and every live data entry
            // so the bar screen starts with the same data.
            R.id.action_trips_as_bars -> {
                Navigator.showTripResultsAsBars(
                    resultHolder!!.result()!!,
                    liveDataHolder!!.getLiveDataEntries().values,
                    activity!!
                )
                return true
            }
            // Starts the tutorial sequence, or stops it if it is already running; while it runs,
            // list refreshes are held back.
            R.id.action_help -> {
                tourGuideSequenceHandler!!.toggle()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.trip_listresult_fragment, container, false)

        // With no result there is nothing to bind, so the bare layout is returned and no
        // listeners, banner or toolbar actions are set up.
        if (resultHolder!!.result() == null) {
            return view
        }

        determineDeparture(view)
        determineDestination(view)

        listView = view.findViewById(R.id.trip_result_list) as ListView

        listView!!.setAdapter(TripResultListAdapter(resultHolder!!.result()!!, liveDataHolder!!))

        listView!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>, clickedView: View?, position: Int, id: Long) {
                // Clicks resolve through the adapter, so the position always maps to the sorted
                // connection order that the rows show.
                val connection = listView!!.adapter.getItem(position) as Connection
                val connections = resultHolder!!.result()!!.connections!!

                // load minified connections
                ConnectionMinimizer.minimize(connections)
                // Details are opened by serverId within the minimized list, together with only the
                // live data entries that belong to the clicked connection.
                Navigator.showTripConnectionDetails(
                    connection.serverId,
                    connections,
                    liveDataHolder!!.entriesByConnection(connection).values,
                    activity!!
                )
            }
        })

        // Runs after every layout pass, so tooltips can attach to incident or delay views that
        // exist only once rows have been laid out.
        listView!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Only currently visible rows are searched, and only the first matching view is
                // used for each tag.
                val incidentIconView = Companion.getViewByTagInListView(listView!!, INCIDENT_TAG)
                if (incidentIconView != null) {
                    tourGuideSequenceHandler!!.addToolTip(incidentIconView, context!!.getString(R.string.tourguide_hint12), Overlay.Style.CIRCLE)
                }
                val delayView = Companion.getViewByTagInListView(listView!!, DELAY_TAG)
                if (delayView != null) {
                    tourGuideSequenceHandler!!.addToolTip(delayView, context!!.getString(R.string.tourguide_hint11), Overlay.Style.ROUNDED_RECTANGLE)
                }

            }
        })

        // show banner
        var bannerHash: String? = null
        // The banner shown is the one from the first connection, in sorted order, that carries a
        // bannerHash; later hashes are ignored.
        for (currentConnection in resultHolder!!.result()!!.connections!!) {
            if (currentConnection.bannerHash != null) {
                bannerHash = currentConnection.bannerHash
                break
            }
        }
        if (bannerHash != null) {
            val bannerHashFinal = bannerHash
            // The banner is fetched off the main thread, and the view is only touched again inside
            // runOnUiThread.
            doAsync {
                val bannerController = BannerController()
                val banner = bannerController.getBannerByHash(bannerHashFinal)

                if (banner != null) {
                    activity!!.runOnUiThread {
                        val imageView = view.findViewById(R.id.trip_result_list_banner) as ImageView
                        // If decoding fails, the ImageView keeps its layout visibility and gets no
                        // click handler.
                        val bitmap = BitmapFactory.decodeByteArray(banner.content!!, 0, banner.content!!.size)
                        if (bitmap != null) {
                            imageView.visibility = View.VISIBLE
                            imageView.setImageBitmap(bitmap)
                            val link = banner.link
                            // A null or empty link leaves the banner shown but not clickable.
                            if (link != null && link.length != 0) {
                                imageView.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(p0: View?) {
                                        UriOpener.openUri(context!!, Uri.parse(link))
                                        EventTracker.trackEvent("trip_results_list_banner_click", "link", link)
                                    }
                                })
                            }
                        }
                        // The display event is tracked whenever a banner was returned, even if its
                        // bytes could not be decoded.
                        EventTracker.trackEvent("trip_results_list_banner_display", "bannerHash", bannerHashFinal)
                    }
                }
            }
        }

        // toolbar earlier
        val earlier = view.findViewById<View>(R.id.earlier)
        // Tooltips for the earlier and later toolbar buttons are registered every time the view is
        // created, unlike the row tooltips, which wait for layout.
        tourGuideSequenceHandler!!.addToolTip(earlier, context!!.getString(R.string.tourguide_hint13),
            Overlay.Style.ROUNDED_RECTANGLE)
        earlier.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // PostExecutedBehaviour with EARLIER makes the list scroll to the top once the new
                // result is in place.
                loadEarlierConnections(
                    PostExecutedBehaviour(LoadTripEarlierLaterRequestData.RelatedType.EARLIER))
            }
        })
        // toolbar later
        val later = view.findViewById<View>(R.id.later)
        // The later button's tooltip is placed above its anchor.
        tourGuideSequenceHandler!!.addToolTip(later, context!!.getString(R.string.tourguide_hint14),
            Overlay.Style.ROUNDED_RECTANGLE).setGravity(Gravity.TOP)
        later.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // LATER makes the list scroll to its last row once the new result is in place.
                loadLaterConnections(
                    PostExecutedBehaviour(LoadTripEarlierLaterRequestData.RelatedType.LATER))
            }
        })

        return view
    }

    /**
     * Called when live data changes; the adapter then redraws each visible row, which reads fresh
     * entries from liveDataHolder.
     */
    override fun onLiveDataChanged() {
        // only refresh list if no tutorial activated
        if (!tourGuideSequenceHandler!!.isActive)
            (listView!!.adapter as TripResultListAdapter).notifyDataSetChanged()
    }

    /**
     * Counts how many part icons fit into a row, adding parts from left to right until the next
     * one would not fit. Each icon is its fixed width plus right padding, plus an incident hint
     * width if the part has valid notifications. Example: 300 px free and 40 px per icon fits 7
     * parts (280 < 300; the 8th brings usedWidth to 320 and stops the loop). If the connection has
     * 9 parts, 320 plus the " ..." width exceeds 300, so the count drops to 6 to leave room for
     * the overflow label.
     */
    protected fun calculateDisplayableConnectionPartsCount(
        connection: Connection
        , paddingSum: Int
        , timeContainerWidth: Int
        , whenInWordsContainerWidth: Int
    ): Double {
        // Free width is the full screen width minus row padding, the time column, the "when"
        // column and the icon container's left margin; the list is assumed to span the whole
        // screen.
        val resultListItemWidth = resources.displayMetrics.widthPixels - (paddingSum +
                timeContainerWidth + whenInWordsContainerWidth + resources.getDimensionPixelSize(R.dimen.trip_result_list_transporttype_container_margin_left))
        val transportTypeIconWidth = resources.getDimensionPixelSize(R.dimen.trip_result_list_transporttype_general)
        val transportTypeIconMarginRight = resources.getDimensionPixelSize(R.dimen.trip_result_list_transporttype_paddingright)
        // Extra space for the incident hint: the general icon width minus the hint width, plus the
        // hint's left padding.
        val notificationsIncidentsIconWidth = (resources.getDimensionPixelSize(R.dimen.trip_result_list_transporttype_general)
                - resources.getDimensionPixelSize(R.dimen.trip_result_list_incident_hint_width)
                + resources.getDimensionPixelSize(R.dimen.trip_result_list_incident_hint_padding_left))

        var displayablePartsCount = 0
        var usedWidth = 0

        for (i in 0 until connection.connectionPartList!!.size) {
            var w = transportTypeIconWidth + transportTypeIconMarginRight
            val currentPart = connection.connectionPartList!!.get(i)
            if (ConnectionPartNotifications.hasValidNotifications(currentPart)) {
                w += notificationsIncidentsIconWidth
            }
            usedWidth += w

            // The comparison is strict, so an icon that would end exactly at the edge does not
            // count as fitting.
            if (resultListItemWidth > usedWidth) {
                displayablePartsCount += 1
            } else {
                break
            }
        }

        // usedWidth here includes the part that broke the loop. The count is only lowered when
        // some parts are hidden, so a connection whose parts all fit gets no overflow label. A
        // count of 0 can become -1, and then getView draws no icons.
        if (displayablePartsCount < connection.connectionPartList!!.size &&
            usedWidth + moreItemsIndicatorTextViewWidth > resultListItemWidth) {
            displayablePartsCount -= 1
        }

        return displayablePartsCount.toDouble()
    }

    /**
     * Builds the " ..." label that marks hidden parts; used both for measuring in onCreate and as
     * the overflow label in rows.
     */
    protected fun createMoreItemsTextView(): VialogTextView {
        val moreTextView = VialogTextView(activity!! as Context)
        moreTextView.text = " ..."
        return moreTextView
    }


    /**
     * Inner class so rows can use the fragment's resources, delayColor, tourGuideSequenceHandler
     * and string lookups.
     */
    inner class TripResultListAdapter(loadTripResult: LoadTripResult
                                      , private val liveDataHolder: LiveDataHolder) : BaseAdapter() {

        private var loadTripResult: LoadTripResult? = null
        /**
         * Server IDs of the result that was on show before the latest replacement; empty after
         * construction.
         */
        private var alreadyDisplayedConnIds: MutableList<Long>? = null

        init {
            clearExistingAndSetNewResults(loadTripResult)
        }

        /**
         * Collects the old result's connection IDs, then takes over the new result and sorts its
         * connections list in place by planned departure, earliest first. Equal departures compare
         * as 0, so the stable sort keeps their order as received. Both the adapter and click
         * handling read this sorted order.
         */
        fun clearExistingAndSetNewResults(newLoadTripResult: LoadTripResult) {
            alreadyDisplayedConnIds = ArrayList()
            // In the init call loadTripResult is still null, so the first result leaves the ID
            // list empty.
            if (loadTripResult != null) {
                loadTripResult!!.connections!!.map {
                    alreadyDisplayedConnIds!!.add(it.serverId)
                }
            }

            loadTripResult = newLoadTripResult
            Collections.sort(loadTripResult!!.connections, object : Comparator<Connection> {
                override fun compare(connection1: Connection, connection2: Connection): Int {
                    return if (connection1.departure!!.before(connection2.departure)) -1 else if (connection1.departure!!.after(
                            connection2.departure
                        )
                    ) 1 else 0
                }
            })
        }

        /**
         * Every refresh path goes through here, so a running tutorial freezes the rows even when
         * new data arrives.
         */
        override fun notifyDataSetChanged() {
            // only refresh list if no tutorial activated
            if (!tourGuideSequenceHandler!!.isActive)
                super.notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return if (loadTripResult == null) 0 else loadTripResult!!.connections!!.size
        }

        /**
         * Returns the connection at that position in the sorted list; positions match what getView
         * draws.
         */
        override fun getItem(position: Int): Any? {
            return if (loadTripResult == null) null else loadTripResult!!.connections!!.get(position)
        }

        /**
         * Row IDs are connection server IDs, so they stay stable across re-sorts and replacements.
         */
        override fun getItemId(position: Int): Long {
            val connection = getItem(position) as Connection
            return connection.serverId
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var res: View? = null
            // ListView passes back a recycled row when it can; only a new row is inflated.
            if (convertView == null) {
                val inflater = parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                res = inflater.inflate(R.layout.trip_listresult_item, null)
            } else {
                res = convertView
            }

            val now = Date()

            val trip = getItem(position) as Connection

            val transportTypeContainer = res!!.findViewById(R.id.transport_type_container) as LinearLayout
            // A recycled row still holds the previous connection's icons, so the container is
            // cleared before it is refilled.
            transportTypeContainer.removeAllViews()

            val inflater =
                parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // departure
            val departureTimeTextView = res!!.findViewById(R.id.departure_time) as TextView
            // Both times shown are the realtime values; the planned times are not displayed in the
            // row.
            val departure = trip.realtimeDeparture
            departureTimeTextView.text = TIME_FORMAT.format(departure)
            // arrival
            val arrivalTimeTextView = res!!.findViewById(R.id.arrival_time) as TextView
            val arrival = trip.realtimeArrival
            arrivalTimeTextView.text = TIME_FORMAT.format(arrival)

            // 'when' / duration
            val whenInWordsContainer = res!!.findViewById(R.id.when_in_words_container) as ViewGroup
            val whenTextView = whenInWordsContainer.findViewById(R.id.`when`) as TextView
            // Colours are reset on each bind because a recycled row may still carry the delay
            // colour from another connection.
            whenTextView.setTextColor(ContextCompat.getColor(context!!, R.color.trip_result_when))
            departureTimeTextView.setTextColor(Color.BLACK)


            // Long division truncates toward zero. A departure 30 seconds ago gives diffInMinutes
            // 0 and takes the "in minutes" branch. Departure in 1500 minutes gives days 1500/60/24
            // = 1, so "in one day" is shown.
            val diffInSeconds =
                (trip.realtimeDeparture!!.time - now.time) / 1000
            val diffInMinutes = diffInSeconds / 60
            val diffInDays = diffInMinutes / 60 / 24

            // Past departures use the "before" strings with the values negated, so the numbers
            // shown are always non-negative.
            if (diffInMinutes < 0) {
                val minutes = -diffInMinutes
                val days = -diffInDays
                if (days == 1L) {
                    whenTextView.text =
                        getString(R.string.fragment_trip_listresult__when_before_in_one_day)
                } else if (days > 1) {
                    whenTextView.text =
                        getString(R.string.fragment_trip_listresult__when_before_in_days, days)
                } else {
                    // Sixty minutes or more switch to an h:mm text; 90 minutes becomes "1:30".
                    if (minutes > 59) {
                        val hours = calculateMinutesToHoursString(minutes)
                        whenTextView.text =
                            getString(R.string.fragment_trip_listresult__when_before_in_hours, hours)
                    } else {
                        whenTextView.text =
                            getString(R.string.fragment_trip_listresult__when_before_in_minutes, minutes)
                    }

                }
            } else {
                val minutes = diffInMinutes
                val days = diffInDays
                if (days == 1L) {
                    whenTextView.text =
                        getString(R.string.fragment_trip_listresult__when_in_one_day)
                } else if (days > 1) {
                    whenTextView.text = getString(R.string.fragment_trip_listresult__when_in_days, days)
                } else {
                    if (minutes > 59) {
                        val hours = calculateMinutesToHoursString(minutes)
                        whenTextView.text = getString(R.string.fragment_trip_listresult__when_in_hours, hours)
                    } else {
                        whenTextView.text = getString(R.string.fragment_trip_listresult__when_in_minutes, minutes)
                    }

                }
            }

            // Duration uses realtime data and the same rule: 59 minutes or less are shown as
            // minutes, anything longer as h:mm.
            val duration = trip.durationInMinutesWithRealtimeData
            val durationTextView = whenInWordsContainer.findViewById(R.id.duration) as TextView
            if (duration > 59) {
                val hours = calculateMinutesToHoursString(duration)
                durationTextView.text =
                    getString(R.string.fragment_trip_listresult__duration_in_hours, hours)
            } else {
                durationTextView.text =
                    getString(R.string.fragment_trip_listresult__duration_in_minutes, duration)
            }


            // calculate max parts

            val tipLayout = res!!.findViewById(R.id.trip_listresult_item_content) as View
            // Measures the "when" column from the texts just set, so the icon space shrinks when
            // the "when" or duration text is wider.
            val paddingSum = tipLayout.paddingRight + tipLayout.paddingLeft
            val timeContainerWidth =
                resources.getDimensionPixelSize(R.dimen.trip_result_list_timecontainer_width)
            // Width is taken after the texts are set, so a longer label such as an h:mm or day
            // text leaves less room for icons.
            val whenInWordsContainerWidth = max(MeasureUtil.calculateTextWidth(whenTextView),
                MeasureUtil.calculateTextWidth(durationTextView))
            val displayedCount = calculateDisplayableConnectionPartsCount(trip, paddingSum, timeContainerWidth,
                whenInWordsContainerWidth)

            // True when some parts will be hidden; then the loop ends with the " ..." label after
            // the last icon drawn.
            var moreThanDisplayedTransports =
                trip!!.connectionPartList!!.size > displayedCount;
            var lastLocation: Location? = null

            var containsDelay = false
            // Live entries for this connection, keyed by departureId; it is looked up once per
            // bind.
            var liveDataEntries: Map<String, LiveDataEntry>? = liveDataHolder.entriesByConnection(trip)

            // Counted as a Double to match the return type of
            // calculateDisplayableConnectionPartsCount; it is turned into an Int index for each
            // lookup.
            var i = 0.0
            while (i < displayedCount) {
                val currentPart = trip!!.connectionPartList!!.get(i.toInt())

                // skip the departure notice if the previous part ended at the same location
                if (currentPart.isZoomNoticeDeparture && (lastLocation == null || lastLocation != currentPart.from)) {
                    transportTypeContainer.addView(ZoomNoticeView.createByIconSize(26, activity!!))
                }

                val transportTypeItemView = inflater.inflate(R.layout.trip_listresult_item_transporttypes_with_livedata, null)
                val transportTypeView = transportTypeItemView.findViewById(R.id.transport_type) as IconFontTextView
                // Footways and replacement services get fixed glyphs; only other parts are looked
                // up by product character.
                if (currentPart.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY) {
                    transportTypeView.setText(Glyphicons.FUSSWEG)
                } else if (currentPart.isSev) {
                    transportTypeView.setText(Glyphicons.SEV_NEGATIV)
                    transportTypeView.setTextColor(resources.getColor(R.color.sev_purple))
                } else {
                    // The first character of the trimmed product picks the glyph. With no product,
                    // a label equal to TAXI ignoring case maps to TAXI_CHAR. Otherwise null is
                    // passed on.
                    var product: Char? = null
                    val trimmedValue = StringUtils.trimToNull(currentPart.product)
                    if (trimmedValue != null) {
                        product = trimmedValue[0]
                    } else if (StringUtils.isNotBlank(currentPart.label) && currentPart.label.equals(
                            TAXI_LABEL_FROM_EFA,
                            true
                        )
                    ) {
                        product = TAXI_CHAR
                    }
                    TransportType.fillTextViewWithGlyphAndColorByChar(transportTypeView, product)
                }

                // The tag marks the hint for the layout listener, which attaches the incident
                // tooltip to the first tagged view it finds.
                if (ConnectionPartNotifications.hasValidNotifications(currentPart)) {
                    val incidentHint = transportTypeItemView.findViewById<View>(R.id.incident_hint)
                    incidentHint.visibility = View.VISIBLE
                    incidentHint.tag = INCIDENT_TAG
                }

                // livedata text color
                val livedataView = transportTypeItemView.findViewById(R.id.live_data) as TextView
                livedataView.setTextColor(resources.getColor(R.color.trip_result_livedata))


                // check livedataholder and connection change-message
                var delayMinutes: Int? = null
                // A live entry for the part's departureId takes precedence. Otherwise the delay is
                // predicted minus planned departure in whole minutes, truncated toward zero: 150
                // seconds late gives 2. With neither, delayMinutes stays null.
                if (liveDataEntries == null || liveDataEntries.get(currentPart.departureId) == null) {
                    // hard livedata
                    if (currentPart.predictedDeparture != null) {
                        delayMinutes =
                            ((currentPart.predictedDeparture!!.time - currentPart.departure!!.time) / (60 * 1000)).toInt()
                    }
                } else {
                    // live data
                    delayMinutes = liveDataEntries.get(currentPart.departureId)!!.delay
                }
                if (delayMinutes == null) {
                    // A single space, not an empty string, is shown when there is no delay data.
                    livedataView.text = " "
                } else {
                    // rewrite and cache to liveDataHolder
                    if (currentPart.predictedDeparture != null) liveDataHolder.addNewEntries(
                        false,
                        LiveDataEntry(
                            currentPart.departureId!!,
                            delayMinutes,
                            false
                        )
                    )

                    // Zero and early departures are not coloured; zero shows as "+0", two minutes
                    // early as "-2" and three minutes late as "+3".
                    val prefixMinus = if (delayMinutes < 0) "-" else "+"
                    if (delayMinutes > 0) {
                        containsDelay = true
                        livedataView.setTextColor(delayColor)
                    }

                    livedataView.text = "$prefixMinus${Math.abs(delayMinutes)}"
                    // containsDelay stays true for the rest of the row, so once one part is late,
                    // every later part with a delay value is also tagged.
                    if (containsDelay) {
                        livedataView.tag = DELAY_TAG
                    }
                }

                transportTypeContainer.addView(transportTypeItemView)

                // An arrival zoom notice follows its part's icon; a departure notice at the same
                // place on the next part is then skipped by the check above.
                if (currentPart.isZoomNoticeArrival) {
                    transportTypeContainer.addView(ZoomNoticeView.createByIconSize(26, activity!!))
                }

                // Adds the overflow label after the last part that fits and stops, so lastLocation
                // is not updated for that part.
                if (moreThanDisplayedTransports && i == displayedCount - 1.0) {
                    transportTypeContainer.addView(createMoreItemsTextView())
                    break
                }

                lastLocation = currentPart.to
                i += 1.0
            }

            // A delay on any drawn part colours the whole row's departure time and "when" text.
            if (containsDelay) {
                whenTextView.setTextColor(delayColor)
                departureTimeTextView.setTextColor(delayColor)
            }

            return res
        }

        /**
         * Integer minutes to h:mm, with minutes padded to two digits: 125 gives "2:05" and 60
         * gives "1:00".
         */
        protected fun calculateMinutesToHoursString(minutes: Number): String {
            val hours = minutes.toInt() / 60
            val min = minutes.toInt() % 60
            return String.format("%d:%02d", hours, min)
        }

    }

    /**
     * Callback for earlier/later loads, which replaces the list data and scrolls to the new
     * connections.
     */
    private inner class PostExecutedBehaviour(private val relatedType: LoadTripEarlierLaterRequestData.RelatedType) : LoadTripEarlierLaterConnectionsTask.PostExecuted {

        override fun onResultHasError() {
            Toast.makeText(activity, R.string.fragment_trip_listresult__earlierlater_loading_failed, Toast.LENGTH_SHORT).show()
        }

        /**
         * While the tutorial runs the adapter is not updated at all, so the rows keep showing the
         * old result until the next replacement.
         */
        override fun afterResultHolderUpdated(loadTripResult: LoadTripResult) {
            // only refresh list if no tutorial activated
            if (tourGuideSequenceHandler!!.isActive)
                return

            (listView!!.adapter as TripResultListAdapter).clearExistingAndSetNewResults(loadTripResult)
            (listView!!.adapter as TripResultListAdapter).notifyDataSetChanged()

            // After sorting by departure, earlier connections sit at the top and later ones at the
            // bottom, so the scroll target follows the load direction.
            if (relatedType == LoadTripEarlierLaterRequestData.RelatedType.EARLIER) {
                listView!!.smoothScrollToPosition(0)
            } else {
                // On an empty list this scrolls to position -1.
                listView!!.smoothScrollToPosition(listView!!.adapter.count - 1); // scroll to the last item
            }
        }
    }

    companion object {

        /**
         * Tag values that rows put on views and that the layout listener searches for; rows and
         * search must use the same strings.
         */
        private var INCIDENT_TAG = "incident"
        private var DELAY_TAG = "delay"
        /**
         * 24-hour hours and minutes, formatted in the device's default time zone and locale.
         */
        private val TIME_FORMAT = SimpleDateFormat("HH:mm")
        /**
         * The first character of the taxi product code, the same key that
         * TransportType.fillTextViewWithGlyphAndColorByChar receives for other products.
         */
        val TAXI_CHAR = TransportType.TAXI.product!![0]
        /**
         * Label text compared ignoring case to spot taxi parts that carry no product.
         */
        val TAXI_LABEL_FROM_EFA = "TAXI"

        /**
         * Collects every descendant whose tag equals the string, searching each child's subtree
         * before checking the child itself.
         */
        private fun getViewsByTag(root: ViewGroup, tag: String): ArrayList<View> {
            val views = ArrayList<View>()
            val childCount = root.childCount
            for (i in 0 until childCount) {
                val child = root.getChildAt(i)
                if (child is ViewGroup) {
                    views.addAll(getViewsByTag(child, tag))
                }

                val tagObj = child.tag
                if (tagObj != null && tagObj == tag) {
                    views.add(child)
                }

            }
            return views
        }

        /**
         * Depth-first search that returns the first match; a child's descendants are checked
         * before the child, and null means no match.
         */
        private fun getViewByTag(root: ViewGroup, tag: String): View? {
            val childCount = root.childCount
            for (i in 0 until childCount) {
                val child = root.getChildAt(i)
                if (child is ViewGroup) {
                    val view = getViewByTag(child, tag)
                    if (view != null)
                        return view
                }

                val tagObj = child.tag
                if (tagObj != null && tagObj == tag) {
                    return child
                }

            }
            return null
        }

        /**
         * ListView children are only the rows currently laid out, so views in rows scrolled off
         * screen are never found.
         */
        private fun getViewByTagInListView(listView: ListView, tag: String): View? {
            var i = 0
            val len = listView.childCount
            while (i < len) {
                val v = listView.getChildAt(i)
                if (v != null) {
                    val view = getViewByTag(v as ViewGroup, tag)
                    if (view != null)
                        return view
                }
                i++
            }
            return null
        }
    }

}
