/*
 * Shows a loaded trip result as a scrolling list with one row per connection. Each row holds
 * departure and arrival times, the relative departure time, the duration and a strip of
 * transport-part icons cut to fit the screen width. A main-thread handler flips a blink flag every
 * two seconds and redraws the list, so delayed parts switch between a "+minutes" text and their
 * line label. Row views get string tags that the scroll and layout listeners look up to
 * re-register guided tour steps. While a tour runs, list refreshes are held back unless the
 * current step is the delay or transport step. The earlier and later buttons load more connections
 * through a callback that swaps the adapter's result and scrolls to the matching end.
 */
package app.locationsearch

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataEntry
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataHolder

import app.prefs.AppPreferences
import app.helpers.TextMeasurer
import app.helpers.ThemeHelper
import app.helpers.ToastFactory
import app.helpers.ToolTipInfo
import app.helpers.TourController
import app.trip.loading.TripSearchLoader
import app.banner.BannerController
import app.transport.popup.IconFactory
import de.elnovel.mvgfahrinfo.muenchen.R
import navigation.ScreenNavigator
import navigation.Screen
import trip.history.ConnectionSearch
import caldavik.ConnectionNotifications
import caldavik.ConnectionTextFormatter
import caldavik.NotificationChecker
import caldavik.ZoomNoticeFilter
import tourguide.tourguide.Overlay
import app.analytics.Analytics

import java.util.Date
import java.util.Locale
import java.text.SimpleDateFormat

class TripResultListFragment : TripResultFragment() {

    /**
     * Depth-first search for the first view whose tag equals a given string, across the rows the
     * ListView currently has attached. Rows that are scrolled off screen are not children, so only
     * visible rows can yield a tour target.
     */
    companion object ViewFinder {
        private fun findTaggedView(listView: ListView, tag: String): View? {
            for (i in 0 until listView.childCount) {
                val childView = listView.getChildAt(i)
                if (childView != null) {
                    // Every attached row is cast to ViewGroup, so the row layout's root must be a
                    // group for this cast to succeed.
                    val result = findTaggedDescendant(childView as ViewGroup, tag)
                    if (result != null) {
                        return result
                    }
                }
            }
            return null
        }

        private fun findTaggedDescendant(viewGroup: ViewGroup, tag: String): View? {
            for (i in 0 until viewGroup.childCount) {
                val childView = viewGroup.getChildAt(i)
                if (childView is ViewGroup) {
                    // A child group is searched before the child itself is tested, so a tagged
                    // view nested inside wins over a group that carries the same tag.
                    val result = findTaggedDescendant(childView, tag)
                    if (result != null) {
                        return result
                    }
                }
                if (childView.tag != null && childView.tag == tag) {
                    return childView
                }
            }
            return null
        }

        /**
         * Icon key for parts that have no product string but whose label reads "TAXI"; getView
         * passes it to TransportType.setTransportIcon.
         */
        val taxiProductChar: Char = TransportType.TAXI.product()[0]
    }

    /**
     * Pixel width of the " ..." view, measured once in onCreate; computeFittingParts reserves it
     * when a row cannot show all of its parts.
     */
    private var tooltipWidth: Int = 0

    /**
     * Set in onCreateView and left null when that method returns early because no result is
     * loaded.
     */
    private var listView: ListView? = null

    /**
     * Colour for delayed line labels and for the time texts of rows that have any delayed part.
     */
    private var highlightColor: Int = 0

    /**
     * Created in onCreate. It receives the button steps in onCreateView and the tagged-view steps
     * from the show*Tooltip methods, and its isRunning() state gates refreshes in the adapter,
     * refreshAdapter and the load callback.
     */
    private lateinit var toolTipManager: TourController

    /**
     * Created anew in each onResume; onPause removes the blink runnable from it, which depends on
     * the lifecycle calling onResume first.
     */
    private lateinit var tripResultListHandler: Handler

    private lateinit var connectionPartDelayRunnable: Runnable

    /**
     * Set by onTooltipChange when the delay step is current, and cleared by refreshAdapter; while
     * it is true, notifyDataSetChanged still runs during a tour.
     */
    private var delayTooltipShown = false

    /**
     * Same as delayTooltipShown for the transport step; while it is true, delayed parts show their
     * label and carry the "transportInformation" tag instead of "delay".
     */
    private var transportTooltipShown = false

    /**
     * True means delayed parts show "+minutes" in the highlight colour and carry the "delay" tag;
     * the handler runnable inverts it every two seconds.
     */
    private var delayBlinkOn = true

    override fun getScreen(): Screen = Screen.TRIP_RESULTS_AS_LIST

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called, which adds the bars-view and tour items.
        setHasOptionsMenu(true)
        highlightColor = ContextCompat.getColor(requireActivity(), R.color.delayHighlight)
        AppPreferences.setPreferredTripResultListView(requireActivity())
        // Measured here because building the view needs the activity, which field initialisers
        // cannot use.
        tooltipWidth = TextMeasurer.measureWidth(createEllipsisView())

        toolTipManager = TourController(requireActivity())
        val hostActivity = activity
        // The tour controller is handed over only when the host is a BaseFragmentActivity; other
        // hosts never receive it.
        if (hostActivity is BaseFragmentActivity) {
            hostActivity.setTourGuideHandler(toolTipManager)
        }

        Analytics.trackScreen("trip_results_list")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.tripResultList, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuShowAsBars) {
            // Both the result and liveDataHolder are forced non-null, so this item expects a
            // result to be loaded.
            val loadTripResult = getResultHolder()!!.result()!!
            val currentLiveData = this.liveDataHolder!!.liveDataEntries.values
            ScreenNavigator.openTripResultsAsBars(
                loadTripResult,
                currentLiveData,
                requireActivity(),
                false
            )
            return true
        }
        if (item.itemId == R.id.menuStartTour) {
            val adapter = listView!!.adapter as TripResultListAdapter
            // Forces the highlighted phase and redraws before the tour starts, so rows carry
            // "delay" tags that showDelayTooltip can find; once the tour is running, the adapter
            // would skip this refresh.
            delayBlinkOn = true
            adapter.notifyDataSetChanged()
            toolTipManager.nextOrStart()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        tripResultListHandler.removeCallbacks(connectionPartDelayRunnable)
        // Removal matches the reference added in onResume, because bound references to the same
        // member of the same instance compare equal.
        TourController.CurrentStepHolder.listeners.remove(::onTooltipChange)
    }

    override fun onResume() {
        super.onResume()

        tripResultListHandler = Handler(Looper.getMainLooper())
        // Each run flips delayBlinkOn, redraws through refreshAdapter and posts itself again 2000
        // ms later, so the loop runs until onPause removes it.
        connectionPartDelayRunnable = object : Runnable {
            override fun run() {
                delayBlinkOn = !delayBlinkOn
                refreshAdapter()
                tripResultListHandler.postDelayed(this, 2000L)
            }
        }
        // Posted with no delay, so the first flip happens as soon as the fragment resumes, turning
        // the initial true into false.
        tripResultListHandler.post(connectionPartDelayRunnable)

        TourController.CurrentStepHolder.listeners.add(::onTooltipChange)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragmentTripResultList, container, false)

        // With no result, the bare layout is returned: no list, adapter, banner or tour steps are
        // set up.
        if (getResultHolder()!!.result() == null) {
            return view
        }

        showFromLocation(view)
        showToLocation(view)

        listView = view.findViewById(R.id.tripResultList)
        listView!!.adapter =
            TripResultListAdapter(getResultHolder()!!.result()!!, liveDataHolder!!)

        listView!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                onItemClick(parent, view, position, id)
            }

        listView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }

            // A scroll can bring different rows into view, so each scroll-state change re-points
            // the four tagged tour steps at whatever tagged views are visible now.
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                showDelayTooltip()
                showTransportTooltip()
                showIncidentTooltip()
                showZoomTooltip()
            }
        })

        // Layout changes happen when rows are first laid out or change size, which is when tagged
        // views first exist to be found.
        listView!!.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onLayoutChanged(
                v,
                left,
                top,
                right,
                bottom,
                oldLeft,
                oldTop,
                oldRight,
                oldBottom
            )
        }
        val connections = getResultHolder()!!.result()!!.connections
        val bannerHolder = view.findViewById<ImageView>(R.id.bannerImage)
        val bannerController = BannerController(requireActivity(), bannerHolder)
        bannerController.showConnectionBanner(connections!!)

        val searchEarlierButton = view.findViewById<View>(R.id.searchEarlierButton)
        // The two button steps are added on every onCreateView call, unlike the tagged steps,
        // which are removed by id before they are added again.
        toolTipManager.addStep(
            searchEarlierButton,
            requireContext().getString(R.string.tooltipSearchEarlier),
            Overlay.Style.ROUNDED_RECTANGLE
        )
        searchEarlierButton.setOnClickListener { onEarlierClick(it) }

        val searchLaterButton = view.findViewById<View>(R.id.searchLaterButton)
        toolTipManager.addStep(
            searchLaterButton,
            requireContext().getString(R.string.tooltipSearchLater),
            Overlay.Style.ROUNDED_RECTANGLE,
            true
        ).setGravity(48)
        searchLaterButton.setOnClickListener { onLaterClick(it) }
        return view
    }

    private fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The item is taken from the adapter at the clicked position, which can differ from the
        // connections list once the adapter has a newer result.
        val clickedConnection = listView!!.adapter.getItem(position) as Connection
        val loadTripResult = getResultHolder()!!.result()!!
        val connections = loadTripResult.connections
        // Notifications of all connections in the held result are shortened before the details
        // screen opens. Live data is passed only for the clicked connection.
        ConnectionNotifications.shortenAllNotifications(connections!!)
        val serverId = clickedConnection.serverId

        val liveDataCurrent = liveDataHolder!!.entriesByConnection(clickedConnection).values

        ScreenNavigator.openTripResultConnectionDetails(
            serverId,
            connections,
            liveDataCurrent,
            clickedConnection.hasBikes(),
            requireActivity()
        )
    }

    private fun onLayoutChanged(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Same re-registration as on scroll, run after each layout pass of the list.
        showDelayTooltip()
        showTransportTooltip()
        showIncidentTooltip()
        showZoomTooltip()
    }

    private fun onEarlierClick(view: View) {
        // The direction is kept by the listener and decides which end of the list is scrolled to
        // once the new result arrives.
        loadEarlier(TripResultLoadListener(ConnectionSearch.SearchDirection.EARLIER))
    }

    private fun onLaterClick(view: View) {
        loadLater(TripResultLoadListener(ConnectionSearch.SearchDirection.LATER))
    }

    private fun onTooltipChange(toolTipInfo: ToolTipInfo?) {
        // Registered as a TourController step listener while resumed. It scrolls to the first row
        // and resets both step flags, and it returns with them cleared when the tour gives no step
        // or a step without an id.
        val adapter = listView!!.adapter as TripResultListAdapter

        listView?.setSelectionAfterHeaderView()

        delayTooltipShown = false
        transportTooltipShown = false
        if (toolTipInfo == null || toolTipInfo.id == null) {
            return
        }
        val windowId = toolTipInfo.id
        // Steps are told apart by comparing their id with the tooltip string resources, the same
        // strings the show*Tooltip methods use as ids.
        if (windowId == context?.getString(R.string.tooltipDelay)) {
            delayTooltipShown = true
            // For the delay step, the highlighted phase is forced and the rows are redrawn, which
            // the adapter allows because delayTooltipShown is now true.
            delayBlinkOn = true
            adapter.notifyDataSetChanged()
        } else {
            if (windowId == context?.getString(R.string.tooltipTransportInformation)) {
                transportTooltipShown = true
                // For the transport step, blinking is forced off so delayed parts also show their
                // labels with the "transportInformation" tag.
                delayBlinkOn = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    // these look up the visible "delay", "incident", "transportInformation" and "zoomNotice" views
    // and register a tour step for each of them

    private fun showDelayTooltip() {
        // Only the first matching visible view is used, so the step points at the topmost delayed
        // part found in depth-first order.
        val delayView = ViewFinder.findTaggedView(listView!!, "delay")
        if (delayView != null) {
            val id = requireContext().getString(R.string.tooltipDelay)
            // Removing by id first keeps one step per id, now attached to the current view rather
            // than to a recycled one.
            toolTipManager.removeStepById(id)
            toolTipManager.addStep(
                delayView,
                id,
                Overlay.Style.ROUNDED_RECTANGLE
            )
        }
    }

    private fun showIncidentTooltip() {
        // Same re-registration as the delay step, for the first visible incident marker, with a
        // circular overlay.
        val incidentView = ViewFinder.findTaggedView(listView!!, "incident")
        if (incidentView != null) {
            val id = requireContext().getString(R.string.tooltipIncident)
            toolTipManager.removeStepById(id)
            toolTipManager.addStep(
                incidentView,
                id,
                Overlay.Style.CIRCLE
            )
        }
    }

    private fun showTransportTooltip() {
        // Targets the first visible line label tagged for transport information, using a rounded
        // overlay.
        val transportView = ViewFinder.findTaggedView(listView!!, "transportInformation")
        if (transportView != null) {
            val id = requireContext().getString(R.string.tooltipTransportInformation)
            toolTipManager.removeStepById(id)
            toolTipManager.addStep(
                transportView,
                id,
                Overlay.Style.ROUNDED_RECTANGLE
            )
        }
    }

    private fun showZoomTooltip() {
        // Targets the first visible arrival icon tagged "zoomNotice"; departure icons carry no tag
        // and are never targeted.
        val zoomView = ViewFinder.findTaggedView(listView!!, "zoomNotice")
        if (zoomView != null) {
            val id = requireContext().getString(R.string.tooltipZoomNotice)
            toolTipManager.removeStepById(id)
            toolTipManager.addStep(
                zoomView,
                id,
                Overlay.Style.CIRCLE
            )
        }
    }

    /**
     * Creates a VialogTextView showing " ..."
     *
     * @return " ..." VialogTextView
     */
    private fun createEllipsisView(): VialogTextView {
        // A new view is built on each call because one view can have only a single parent; getView
        // adds one to every row that is cut short.
        val ellipsisView = VialogTextView(requireActivity())
        ellipsisView.text = " ..."
        return ellipsisView
    }

    /**
     * Serves the connections of one LoadTripResult to the list. getView rebuilds each row's part
     * strip from scratch and may write computed delays back into the live data holder.
     */
    inner class TripResultListAdapter(
        loadTripResult: LoadTripResult,
        private val liveDataHolder: LiveDataHolder
    ) : BaseAdapter() {
        private var tripResult: LoadTripResult? = null

        private var serverIds: MutableList<Long?>? = null

        init {

            setTripResult(loadTripResult)
        }

        fun setTripResult(newLoadTripResult: LoadTripResult) {
            // Before replacing the result, the serverIds of the previous result's connections are
            // copied into a fresh list; on the first call from init, there is no previous result
            // and the list stays empty.
            serverIds = ArrayList()
            if (tripResult != null) {
                for (connection in tripResult!!.connections!!) {
                    serverIds!!.add(connection.serverId)
                }
            }
            tripResult = newLoadTripResult
        }


        override fun notifyDataSetChanged() {
            // While a tour runs, refreshes are dropped unless the delay or transport step is
            // current, so rows are not rebuilt under the other steps.
            if (toolTipManager.isRunning() && !delayTooltipShown && !transportTooltipShown) {
                return
            }
            super.notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return if (tripResult != null) {
                // A result whose connections list is null throws here, because the list is forced
                // non-null.
                tripResult!!.connections!!.size
            } else 0
        }

        override fun getItem(position: Int): Any? {
            return if (tripResult != null) {
                tripResult!!.connections!![position]
            } else null
        }

        override fun getItemId(position: Int): Long {
            val connection = getItem(position) as Connection
            // The stable id of a row is the connection's serverId.
            return connection.serverId
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            // A new row is inflated only when the list has none to recycle; otherwise the previous
            // row's views are reused and every field below is overwritten.
            if (convertView == null) {
                val inflater =
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = inflater.inflate(R.layout.tripResultListItem, parent, false)
            }

            // One timestamp per bound row is used as the reference for the relative departure
            // text.
            val currentTime = Date()
            val dateFormat = SimpleDateFormat("EE, dd.MM.", Locale.getDefault())
            val departureArrivalTimeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

            val connection = getItem(position) as Connection?
            if (connection != null) {
                val connectionPartContainer =
                    convertView.findViewById<LinearLayout>(R.id.connectionPartContainer)
                // Recycled rows still hold the part views of their previous connection, so the
                // strip is emptied before it is rebuilt.
                connectionPartContainer.removeAllViews()

                val inflater =
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val requestedDepartureTimeView =
                    convertView.findViewById<TextView>(R.id.departureTime)
                // A missing realtime departure or arrival falls back to the current time.
                requestedDepartureTimeView.text =
                    departureArrivalTimeFormat.format(
                        connection.realtimeDeparture ?: Date()
                    )
                val requestedArrivalTime = connection.realtimeArrival ?: Date()
                val requestedArrivalTimeView =
                    convertView.findViewById<TextView>(R.id.arrivalTime)
                requestedArrivalTimeView.text =
                    departureArrivalTimeFormat.format(requestedArrivalTime)

                val relativeTimeContainer =
                    convertView.findViewById<ViewGroup>(R.id.relativeTimeContainer)

                val relativeDepartureTimeTextView =
                    relativeTimeContainer.findViewById<TextView>(R.id.relativeDepartureTime)
                // Both colours are reset on every bind, because a recycled row may have been
                // highlighted for a delayed connection.
                relativeDepartureTimeTextView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.relativeTimeText
                    )
                )
                requestedDepartureTimeView.setTextColor(Color.BLACK)


                val relativeDepartureTime = connection.realtimeDeparture ?: Date()
                relativeDepartureTimeTextView.text =
                    ConnectionTextFormatter.formatDepartureTime(
                        relativeDepartureTime,
                        currentTime,
                        requireContext(),
                        dateFormat
                    )

                val durationMinutes = connection.durationInMinutesWithRealtimeData

                val durationView = relativeTimeContainer.findViewById<TextView>(
                    R.id.duration
                )
                // Durations of 60 minutes or more use the hours format with formatDuration; for
                // example, 45 gives the minutes format with 45, while 75 goes through
                // formatDuration.
                if (durationMinutes > 59) {
                    durationView.text = getString(
                        R.string.durationHoursFormat,
                        ConnectionTextFormatter.formatDuration(durationMinutes)
                    )
                } else {
                    durationView.text = getString(R.string.durationMinutesFormat, durationMinutes)
                }


                // calculate how many connectionParts we can show
                val scrollView = convertView.findViewById<View>(R.id.connectionPartScroll)
                val padding = scrollView.paddingEnd + scrollView.paddingStart
                val connectionPartSpacing =
                    resources.getDimensionPixelSize(R.dimen.timeContainerWidth)
                // The wider of the relative-time text and the duration text decides how much width
                // that column takes from the part strip.
                val measuredRelativeTimeWidth = Math.max(
                    TextMeasurer.measureWidth(relativeDepartureTimeTextView),
                    TextMeasurer.measureWidth(durationView)
                )

                var fittingParts = computeFittingParts(
                    connection,
                    padding,
                    connectionPartSpacing,
                    measuredRelativeTimeWidth
                )

                val connectionParts = connection.connectionPartList!!

                // For example, with six parts and 4.0 fitting parts, the strip shows indices 0 to
                // 3 and adds the ellipsis after index 3.
                val ellipsisNeeded = fittingParts < connectionParts.size


                val destinationsByDepartureID =
                    liveDataHolder.entriesByConnection(connection)

                val appPreferenceValues =
                    AppPreferences.getAccessibilityOptions(requireContext())

                // Holds the arrival location of the part drawn before, so a departure zoom icon is
                // skipped when this part starts where the last one ended.
                var previousEnd: Location? = null
                var connectionHasTroubles = false
                var connectionPartIndex = 0


                // The index is compared with a Double; zero or a negative count draws no parts and
                // no ellipsis.
                while (connectionPartIndex < fittingParts) {

                    val connectionPart = connectionParts[connectionPartIndex]
                    // isZoomNoticeDeparture is compared with true, so a null value counts as
                    // false.
                    if (connectionPart.isZoomNoticeDeparture == true
                        && (previousEnd == null || previousEnd != connectionPart.from)
                        && ZoomNoticeFilter.isZoomNoticeVisible(
                            connectionPart,
                            appPreferenceValues,
                            ZoomNoticeFilter.ZoomSide.DEPARTURE
                        )
                    ) {
                        connectionPartContainer.addView(
                            IconFactory.createTopMarginIcon(
                                16,
                                -2,
                                -6,
                                requireActivity()
                            )
                        )
                    }
                    val connectionPartView =
                        inflater.inflate(R.layout.tripResultConnectionPart, parent, false)

                    val productIconView =
                        connectionPartView.findViewById<ImageView>(R.id.productIcon)
                    productIconView.scaleType = ImageView.ScaleType.FIT_XY


                    // The icon is chosen in this order: footway first, then the SEV icon, and
                    // otherwise the first character of the trimmed product.
                    if (connectionPart.connectionPartType === ConnectionPart.ConnectionPartType.FOOTWAY) {
                        productIconView.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.footway
                            )
                        )
                    } else if (connectionPart.isSev) {
                        productIconView.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.sev
                            )
                        )
                    } else {
                        val product =
                            connectionPart.product
                                ?.trim()?.get(0) ?: run {
                                // With no product, only a label equal to "TAXI", ignoring case,
                                // gives an icon key; any other label passes null to
                                // setTransportIcon.
                                val label = connectionPart.label
                                if (label != null && label.isNotBlank() && connectionPart.label
                                        .equals("TAXI", ignoreCase = true)
                                ) {
                                    ViewFinder.taxiProductChar
                                } else {
                                    null
                                }
                            }
                        TransportType.setTransportIcon(productIconView, product)
                    }

                    val incidentMarker = connectionPartView.findViewById<View>(
                        R.id.incidentMarker
                    )
                    // Each part view is freshly inflated, so the marker only needs to be shown and
                    // tagged here, never hidden.
                    if (NotificationChecker.hasActiveNotification(connectionPart)) {
                        incidentMarker.visibility = View.VISIBLE
                        incidentMarker.tag = "incident"
                    }

                    val lineNumberTextView =
                        connectionPartView.findViewById<TextView>(R.id.lineNumber)
                    lineNumberTextView.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.lineNumberText
                        )
                    )
                    ThemeHelper.disableForceDark(lineNumberTextView)

                    var delay: Int? = null
                    // A live entry for the part's departureId takes precedence. Otherwise, the
                    // delay is the predicted minus the scheduled departure in whole minutes, cut
                    // toward zero; for example, 10:07:30 against 10:05:00 gives 150000 / 60000 =
                    // 2.
                    if (destinationsByDepartureID[connectionPart.departureId] != null) {
                        delay = destinationsByDepartureID[connectionPart.departureId]?.delay
                    } else {
                        if (connectionPart.predictedDeparture != null) {
                            delay =
                                ((connectionPart.predictedDeparture!!.time - connectionPart.departure!!.time) / 60000).toInt()
                        }
                    }
                    var departureText = buildProductLabel(connectionPart)

                    if (delay != null && delay > 0) {
                        // A positive delay is stored in the holder when the part has both a
                        // predicted time and a departure id, so later entriesByConnection calls,
                        // such as in onItemClick, see it.
                        if (connectionPart.predictedDeparture != null && connectionPart.departureId != null) {
                            val entry =
                                arrayOf(
                                    LiveDataEntry(
                                        connectionPart.departureId!!,
                                        delay,
                                        false
                                    )
                                )
                            liveDataHolder.addNewEntries(false, *entry)
                        }
                        connectionHasTroubles = true
                        // In the highlighted phase with no transport step current, a delay of 3
                        // shows "+3" in the highlight colour with the "delay" tag. In the other
                        // phase, the line label stays, tagged for transport information.
                        if (delayBlinkOn && !transportTooltipShown) {
                            lineNumberTextView.setTextColor(highlightColor)
                            lineNumberTextView.tag = "delay"
                            departureText = "+" + delay
                        } else {
                            lineNumberTextView.tag = "transportInformation"
                        }
                        lineNumberTextView.text = departureText
                    } else {
                        lineNumberTextView.text = departureText
                        // Parts with no positive delay are tagged for the transport step unless
                        // their product is "o".
                        if (connectionPart.product != "o") {
                            lineNumberTextView.tag = "transportInformation"
                        }
                    }


                    connectionPartContainer.addView(connectionPartView)

                    // The arrival zoom icon is the only zoom icon tagged, so it alone can become
                    // the zoom tour target.
                    if (connectionPart.isZoomNoticeArrival
                        && ZoomNoticeFilter.isZoomNoticeVisible(
                            connectionPart,
                            appPreferenceValues,
                            ZoomNoticeFilter.ZoomSide.ARRIVAL
                        )
                    ) {
                        val arrivalIcon = IconFactory.createTopMarginIcon(
                            16,
                            -2,
                            -2,
                            requireActivity()
                        )

                        arrivalIcon.tag = "zoomNotice"
                        connectionPartContainer.addView(arrivalIcon)
                    }
                    // The ellipsis follows the last drawn part; the Int index is converted so it
                    // can be compared with the Double count.
                    if (ellipsisNeeded && connectionPartIndex.toDouble() == fittingParts - 1) {
                        connectionPartContainer.addView(createEllipsisView())
                    }
                    // Recorded for the departure zoom check of the next part.
                    previousEnd = connectionPart.to
                    connectionPartIndex++
                }


                // Only parts inside the fitting count are checked, so a delay in a cut-off part
                // does not highlight the row's times.
                if (connectionHasTroubles) {
                    relativeDepartureTimeTextView.setTextColor(highlightColor)
                    requestedDepartureTimeView.setTextColor(highlightColor)
                }
            }
            return convertView
        }

        /**
         * Counts how many parts, taken in order, fit in the screen width that is left after the
         * padding, the time container, the relative-time column and the departure time. Each part
         * costs a product logo plus a line, plus extra indicator space when it has an active
         * notification.
         */
        private fun computeFittingParts(
            connection: Connection, paddingSum: Int, timeContainerWidth: Int,
            whenInWordsContainerWidth: Int
        ): Double {

            val requestedDepartureWidth = resources.getDimensionPixelSize(R.dimen.departureTimeWidth)
            // The full display width is used, not the list's measured width.
            val availableWidth = resources.displayMetrics.widthPixels - (paddingSum + timeContainerWidth + whenInWordsContainerWidth + requestedDepartureWidth)

            val productLogoWidth = resources.getDimensionPixelSize(R.dimen.productLogoWidth)
            val lineWidth = resources.getDimensionPixelSize(R.dimen.lineWidth)
            val indicatorWidth = resources.getDimensionPixelSize(R.dimen.indicatorWidth)
            val indicatorMarginStart = resources.getDimensionPixelSize(R.dimen.indicatorMarginStart)
            // Extra width a part needs for its incident marker beyond the logo itself.
            val requiredSpaceForIndicator = productLogoWidth - indicatorWidth + indicatorMarginStart


            var fittingParts = 0
            var currentRequiredWidth = 0
            for (connectionPart in connection.connectionPartList!!) {


                var requiredSpaceForThisPart = productLogoWidth + lineWidth
                if (NotificationChecker.hasActiveNotification(connectionPart)) {
                    requiredSpaceForThisPart += requiredSpaceForIndicator
                }
                currentRequiredWidth += requiredSpaceForThisPart
                // A part that ends exactly at the available width is not counted, because the test
                // uses <=.
                if (availableWidth <= currentRequiredWidth) {
                    break
                }
                fittingParts++
            }


            // The loop above breaks with the width of the first part that did not fit still added,
            // so cutting the list always drops one more part here. That leaves room for the " ..."
            // view measured into tooltipWidth. Example: with 300 px available and 56 px per part,
            // five parts fit, the sixth raises the total to 336, and 4.0 is returned. If every
            // part fits, none is dropped and no ellipsis is needed.
            if (fittingParts < connection.connectionPartList!!.size &&
                currentRequiredWidth + tooltipWidth > availableWidth) {
                return fittingParts - 1.toDouble()
            }
            return fittingParts.toDouble()
        }

        private fun buildProductLabel(connectionPart: ConnectionPart): String {
            val departureText: String
            // Builds the short line label shown next to a part's icon. "s" and "u" give the
            // uppercased product followed by the label, so "s" with "8" becomes "S8". "t", "b" and
            // "i" give the label itself, "z" gives the train type or the label, and any other
            // product gives "".
            when (connectionPart.product) {
                "s", "u" -> departureText =
                    connectionPart.product!!.uppercase(Locale.getDefault()) + connectionPart.label

                "t" -> {
                    departureText = connectionPart.label!!
                }

                "b", "i" -> {
                    departureText = connectionPart.label!!
                }

                "z" -> {
                    departureText = trainTypeOrLineNumber(connectionPart.trainType,connectionPart.label)
                }

                else -> departureText = ""
            }
            // Labels longer than four characters are replaced by an empty string, which keeps each
            // part within its fixed width.
            return if (departureText.length <= 4) {
                departureText
            } else {
                ""
            }
        }

        private fun trainTypeOrLineNumber(trainType: String?, lineNumber: String?): String{
            // A blank or missing train type falls back to the line number, and a missing line
            // number gives "".
            if (trainType == null || trainType.isBlank()){
                return lineNumber ?: ""
            }else{
                return trainType
            }
        }
    }

    fun refreshAdapter() {
        // The flags are cleared even when the method returns early, so after the next blink tick a
        // running tour blocks adapter refreshes again until another step change sets a flag.
        delayTooltipShown = false
        transportTooltipShown = false
        // Blinking is paused for the whole time a tour runs, so the tagged views that tour steps
        // point at stay in place.
        if (toolTipManager.isRunning()) {
            return
        }
        val adapter = listView?.adapter as TripResultListAdapter?
        adapter?.notifyDataSetChanged()
    }

    private inner class TripResultLoadListener(private val relatedType: ConnectionSearch.SearchDirection) :
        TripSearchLoader.TripResultCallback {

        override fun onTripResult(loadTripResult: LoadTripResult) {
            // A result that arrives while a tour runs is dropped, and the list keeps its current
            // connections.
            if (toolTipManager.isRunning()) {
                return
            }
            val adapter = listView!!.adapter as TripResultListAdapter
            adapter.setTripResult(loadTripResult)
            adapter.notifyDataSetChanged()
            // Earlier results scroll to the first row and later results to the last row, which is
            // where the newly loaded connections are expected.
            if (relatedType === ConnectionSearch.SearchDirection.EARLIER) {
                listView!!.smoothScrollToPosition(0)
            } else {
                listView!!.smoothScrollToPosition(adapter.count - 1)
            }
        }

        override fun onComplete() {
            // The toast is shown only while the fragment is still attached to an activity.
            activity?.let {
                val toast = ToastFactory.makeToast(
                    it,
                    it.resources.getString(R.string.loadResultMessage),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }
    }
}
