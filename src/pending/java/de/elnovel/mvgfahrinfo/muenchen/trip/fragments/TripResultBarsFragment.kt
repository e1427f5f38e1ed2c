/*
 * Shows trip search results as a vertical, time-scaled chart: a time axis view beside a scrollable
 * bars view, both given the same pixels-per-minute scale and tick interval. The scale comes from
 * the connections' time range and the screen height left for the chart. onCreateView wires the
 * views and listeners, and both live data changes and earlier/later loads go through
 * redrawTimeAxisAndBars, which recomputes the scale and resets both views. While resumed, a
 * Handler toggles live data visibility every LIVEDATA_BLINK_INTERVAL ms, and scroll positions are
 * saved in onPause and restored in onResume.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.fragments

import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.navigation.Screen
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.tasks.LoadTripEarlierLaterConnectionsTask
import de.elnovel.mvgfahrinfo.muenchen.trip.util.ConnectionMinimizer
import de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars.ConnectionBarsView
import de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars.PullToLoadView
import de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars.TimeAxis
import de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars.TimeAxisView

/**
 * Uses custom views for the time axis and connection bars
 */
class TripResultBarsFragment : TripResultOverviewFragment() {

    /**
     * Set by calcBarsViewHeight and used as the numerator for pixels per minute, so
     * calcBarsViewHeight must run before calculateDrawConfigs; while it is still 0 the scale falls
     * to the minimum.
     */
    private var calculatedBarsViewMinHeight: Int = 0
    /**
     * Passed to the bars view at creation, then inverted on each tick of the blink runnable.
     */
    private var displayLiveData = true
    private var displayLivedataRunnable: Runnable? = null
    private var blinkLiveDataHandler: Handler? = null

    private var lastScrollY: Int = 0
    private var lastScrollX: Int = 0
    private var timeAxisView: TimeAxisView? = null
    internal var barsView: ConnectionBarsView? = null
    private var pullToLoadEarlierView: PullToLoadView? = null
    private var pullToLoadLaterView: PullToLoadView? = null
    /**
     * Shared by both directions: set when an earlier or later load starts and cleared by either
     * callback of RedrawAfterFurtherConnectionsLoaded, so repeated overscroll events start at most
     * one load at a time.
     */
    private var waitsForFurtherConnectionResults: Boolean = false
    private val timeAxisFadeAnimator = ObjectAnimator.ofFloat(timeAxisView, "alpha", 0.8f, 1f)

    public override fun screen(): Screen {
        return Screen.TRIP_RESULTS_AS_BARS
    }

    public override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_tripresultbars_actions, menu)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_trips_as_list -> {
                // Switches to the list presentation with the current result and all live data
                // entries; the non-null assertions require a loaded result.
                Navigator.showTripResultsAsList(resultHolder!!.result()!!, liveDataHolder!!.liveDataEntries.values, activity!! as Activity)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stores the bar view as the preferred presentation each time this fragment is created.
        PreferencesRepository.setBarViewAsPreferredTripResult(activity!! as Activity)

        EventTracker.trackScreen("trip_results_bars")
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.trip_barsresult_fragment, container, false)

        // Without a result only the bare layout is returned and the view fields stay null, so
        // onResume skips scroll restoring and blinking.
        if (resultHolder!!.result() == null) {
            return rootView
        }

        // Must come before calculateDrawConfigs, which divides this height by the trip length.
        calcBarsViewHeight()

        pullToLoadEarlierView = rootView.findViewById(R.id.pull_to_load_earlier) as PullToLoadView
        pullToLoadLaterView = rootView.findViewById(R.id.pull_to_load_later) as PullToLoadView

        determineDeparture(rootView)
        determineDestination(rootView)

        val connections = resultHolder!!.result()!!.connections
        val drawConfigs = calculateDrawConfigs(connections)

        timeAxisView = rootView.findViewById(R.id.time_axis) as TimeAxisView
        timeAxisView!!.setDrawConfigs(drawConfigs.pixelsPerMinute, drawConfigs.timeInterval)
        timeAxisView!!.setData(connections!!)

        barsView = rootView.findViewById(R.id.connections_bars) as ConnectionBarsView
        barsView!!.setDrawConfigs(drawConfigs.pixelsPerMinute, drawConfigs.timeInterval)
        // Reads the axis width only after the axis has received its draw configs and data.
        barsView!!.setTimeAxisWidth(timeAxisView!!.calculatedWidth)
        barsView!!.showLiveData(displayLiveData)
        barsView!!.setTimeAxisView(timeAxisView!!)
        barsView!!.setData(connections, liveDataHolder!!.liveDataEntries, calculatedBarsViewMinHeight)

        defineBehaviour(drawConfigs)

        return rootView
    }

    public override fun onLiveDataChanged() {
        redrawTimeAxisAndBars()
    }

    protected fun calculateDrawConfigs(connectionList: List<Connection>?): DrawConfigs {
        val range = TimeAxis.getRange(connectionList!!)

        // Whole minutes between range start and end, truncated by Long division; e.g. 8:00 to 9:30
        // gives 90. The range must span at least a minute, since this value is the divisor below.
        val tripLengthInMinutes = (range.end.time - range.start.time) / 60 / 1000
        // E.g. a height of 1560 px over 90 minutes gives 17, which is kept; over 300 minutes it
        // gives 5, which is raised to MIN_PIXELS_PER_MINUTE (8).
        var pixelsPerMinute = (calculatedBarsViewMinHeight / tripLengthInMinutes).toInt()

        if (pixelsPerMinute > MAX_PIXELS_PER_MINUTE) {
            pixelsPerMinute = MAX_PIXELS_PER_MINUTE
        } else if (pixelsPerMinute < MIN_PIXELS_PER_MINUTE) {
            pixelsPerMinute = MIN_PIXELS_PER_MINUTE
        }

        // Axis ticks every 5 minutes for trips under 30 minutes, otherwise every 10.
        val timeInterval = if (tripLengthInMinutes < 30) 5 else 10

        val drawConfigs = DrawConfigs(pixelsPerMinute, timeInterval)
        return drawConfigs
    }

    /**
     * Available height is screen height minus action bar, title and 48 px; e.g. 1920 - 168 - 144 -
     * 48 = 1560. The action bar part stays 0 if the theme does not resolve actionBarSize.
     */
    protected fun calcBarsViewHeight() {
        var actionBarHeight = 0

        val tv = TypedValue()
        if (activity!!.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        }

        val titleHeight = resources.getDimensionPixelSize(R.dimen.trip_result_title_height)

        calculatedBarsViewMinHeight = resources.displayMetrics.heightPixels - actionBarHeight - titleHeight - 48
    }

    public override fun onResume() {
        super.onResume()

        // A fresh Handler on the thread running onResume, discarded again in onPause.
        blinkLiveDataHandler = Handler()
        if (timeAxisView != null && barsView != null) {
            // The axis keeps its own horizontal offset; only the vertical position is restored so
            // it lines up with the bars.
            timeAxisView!!.scrollTo(timeAxisView!!.scrollX, this.lastScrollY)
            barsView!!.scrollTo(this.lastScrollX, this.lastScrollY)

            // The runnable reposts itself after each toggle, so blinking continues until onPause
            // removes it; the first run is posted immediately and flips the initial state.
            displayLivedataRunnable = object : Runnable {
                override fun run() {
                    displayLiveData = !displayLiveData
                    barsView!!.showLiveData(displayLiveData)

                    blinkLiveDataHandler!!.postDelayed(this, LIVEDATA_BLINK_INTERVAL.toLong())
                }
            }
            blinkLiveDataHandler!!.post(displayLivedataRunnable)
        }
    }

    public override fun onPause() {
        super.onPause()

        if (barsView != null) {
            this.lastScrollX = barsView!!.scrollX
            this.lastScrollY = barsView!!.scrollY
        }

        // Callbacks are removed before the handler is nulled; a still-queued run would otherwise
        // dereference the null handler when reposting.
        if (displayLivedataRunnable != null) {
            blinkLiveDataHandler!!.removeCallbacks(displayLivedataRunnable)
        }
        blinkLiveDataHandler = null
    }

    protected fun defineBehaviour(drawConfigs: DrawConfigs) {
        barsView!!.setConnectionClickListener(object : ConnectionBarsView.ConnectionClickListener {
            override fun onConnectionClick(connection: Connection) {

                // The same list object from the result is passed through ConnectionMinimizer and
                // then handed to the details screen together with that connection's live data.
                val allConnectionsMinimized = resultHolder!!.result()!!.connections
                ConnectionMinimizer.minimize(allConnectionsMinimized!!)

                Navigator.showTripConnectionDetails(connection.serverId, allConnectionsMinimized, liveDataHolder!!.entriesByConnection(connection).values, activity!! as Activity)
            }
        })

        barsView!!.setScrollListener(object : ConnectionBarsView.ScrollListener {
            override fun onInteractingStart() {
                // Dims the axis while the user drags the bars; onInteractingEnd fades it back to
                // full opacity over 400 ms.
                timeAxisView!!.animate().alpha(0.1f).duration = 200
            }

            override fun onInteracting(scrollX: Float, scrollY: Float) {
                // Only the vertical offset is mirrored, as the axis scrolls with time but not
                // across connections.
                timeAxisView!!.scrollTo(0, scrollY.toInt())
            }

            override fun onInteractingEnd(scrollX: Float, scrollY: Float) {
                // Stops this animator if it is running so it does not compete with the fade back
                // to full opacity.
                if (timeAxisFadeAnimator.isRunning) {
                    timeAxisFadeAnimator.cancel()
                }
                timeAxisView!!.animate().alpha(1f).duration = 400
                timeAxisView!!.scrollTo(0, scrollY.toInt())

                pullToLoadEarlierView!!.pullToLoad()
                pullToLoadLaterView!!.pullToLoad()
            }

            override fun onOverscrollLeft(overscrollPercentage: Int) {
                // Above 80 percent the indicator switches to its release state on every event, but
                // a load starts only while no other load is pending.
                if (overscrollPercentage > 80) {
                    pullToLoadEarlierView!!.releaseForLoading()

                    if (!waitsForFurtherConnectionResults) {
                        waitsForFurtherConnectionResults = true
                        // false marks an earlier load, so the callback later scrolls to the left
                        // top where the new connections appear.
                        loadEarlierConnections(RedrawAfterFurtherConnectionsLoaded(false))
                    }
                }

            }

            override fun onOverscrollRight(overscrollPercentage: Int) {
                if (overscrollPercentage > 80) {
                    pullToLoadLaterView!!.releaseForLoading()

                    if (!waitsForFurtherConnectionResults) {
                        waitsForFurtherConnectionResults = true
                        loadLaterConnections(RedrawAfterFurtherConnectionsLoaded(true))
                    }
                }

            }
        })
    }

    /**
     * Recomputes the scale from the current connection list, so a longer list after loading more
     * connections can lower pixels per minute; invalidate forces both views to redraw.
     */
    protected fun redrawTimeAxisAndBars() {
        val connections = resultHolder!!.result()!!.connections
        val drawConfigs = calculateDrawConfigs(connections)

        timeAxisView!!.setDrawConfigs(drawConfigs.pixelsPerMinute, drawConfigs.timeInterval)
        timeAxisView!!.setData(connections!!)
        timeAxisView!!.invalidate()

        barsView!!.setDrawConfigs(drawConfigs.pixelsPerMinute, drawConfigs.timeInterval)
        barsView!!.setData(connections, liveDataHolder!!.liveDataEntries, calculatedBarsViewMinHeight)
        barsView!!.invalidate()
    }


    inner class DrawConfigs(val pixelsPerMinute: Int, val timeInterval: Int)

    /**
     * Callback for the earlier/later task; isLater decides which edge to scroll to once the result
     * holder is updated.
     */
    protected inner class RedrawAfterFurtherConnectionsLoaded(private val isLater: Boolean) : LoadTripEarlierLaterConnectionsTask.PostExecuted {

        override fun afterResultHolderUpdated(loadTripResult: LoadTripResult) {
            waitsForFurtherConnectionResults = false

            redrawTimeAxisAndBars()

            // scroll towards the newly loaded connections
            val scrollTo = if (isLater) {
                object : Runnable {
                    override fun run() {
                        barsView!!.scrollToRightDown()
                    }
                }
            } else {
                object : Runnable {
                    override fun run() {
                        barsView!!.scrollToLeftTop()
                    }
                }
            }

            // The scroll is delayed 200 ms on a new Handler, after the redraw above has been
            // requested.
            Handler().postDelayed(scrollTo, 200)
        }

        override fun onResultHasError() {
            // Clearing the flag lets the next overscroll past the threshold retry the load.
            waitsForFurtherConnectionResults = false

            Toast.makeText(activity, R.string.fragment_trip_listresult__earlierlater_loading_failed, Toast.LENGTH_SHORT).show()
        }
    }


    companion object {
        /**
         * LIVEDATA_BLINK_INTERVAL is in milliseconds; MAX_PIXELS_PER_MINUTE and
         * MIN_PIXELS_PER_MINUTE are the bounds calculateDrawConfigs clamps to.
         */
        private var LIVEDATA_BLINK_INTERVAL = 2000
        private var MAX_PIXELS_PER_MINUTE = 30
        private var MIN_PIXELS_PER_MINUTE = 8

        private val TAG = TripResultBarsFragment::class.java.name
    }
}
