/*
 * Shows a trip result's connections as bars beside a vertical time axis, scaled so the time range
 * fits the screen height. onCreateView measures the available height, derives a TimeScale from the
 * connections and feeds it to both views. The bars' scroll listener mirrors vertical scrolling
 * onto the axis, fades the axis while scrolling, and starts an earlier or later load when
 * overscroll passes 80 percent. A loading flag stops loads from overlapping, and LoadCallback
 * clears it, rebuilds both views and scrolls. onPause and onResume save and restore scroll
 * offsets, and stop or start a main-thread runnable that toggles the live-data display every two
 * seconds.
 */
package app.locationsearch

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.analytics.Analytics
import app.helpers.ToastFactory
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import app.trip.loading.TripSearchLoader
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars.ConnectionBarTimes
import de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars.ConnectionBarsView
import de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars.PullToLoadView
import de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars.TimeAxisView
import navigation.Screen
import navigation.ScreenNavigator
import caldavik.ConnectionNotifications

/**
 * Fragment to display connections in [ConnectionBarsView].
 *
 * To display trip results in Bars
 */
class TripBarsFragment : TripResultFragment() {

    /** Views */
    private lateinit var connectionBars: ConnectionBarsView
    /**
     * Assigned only in onCreateView when a result exists, so onResume checks it for null before
     * use.
     */
    private var timeAxis: TimeAxisView? = null

    // created together with the fragment, before the time axis view exists
    @SuppressLint("ObjectAnimatorBinding")
    private val scrollAnimator: ObjectAnimator = ObjectAnimator.ofFloat(timeAxis, "alpha", 0.8f, 1.0f)

    /** Flag for blinking live data */
    private var blink = true
    /** Blink handler */
    private var blinkHandler: Handler? = null
    /** Blink runnable */
    private var blinkRunnable: Runnable? = null

    /**
     * True from the start of loadEarlier or loadLater until LoadCallback answers, so repeated
     * overscroll events start at most one load.
     */
    private var loading = false

    private lateinit var topPullView: PullToLoadView
    private lateinit var bottomPullView: PullToLoadView

    companion object {
        internal const val CONNECTION_ROW_HEIGHT = 8
    }

    // height available for time axis and connections
    private var availableHeight: Int = 0

    /**
     * Pixels per minute used by both views, plus the interval value (5 or 10) passed to setScale
     * and setZoom.
     */
    class TimeScale(val pixelsPerMinute: Int, val timeInterval: Int)

    override fun getScreen(): Screen {
        return Screen.TRIP_RESULTS_AS_BARS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // save preference
        AppPreferences.setPreferredTripResultBarView(requireActivity())
        // analytics
        Analytics.trackScreen("trip_results_bars")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.tripBars, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragmentTripBars, container, false)
        // Without a result, the bare layout is returned and the lateinit views stay unset, so
        // onPause and onResume test isInitialized.
        if (getResultHolder()!!.result() == null) return view

        // compute availableHeight
        val typedValue = TypedValue()
        var actionBarHeight = 0
        // If the theme does not resolve actionBarSize, the action bar height stays 0.
        if (requireActivity().theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        }

        val headerHeight = resources.getDimensionPixelSize(R.dimen.headerHeight)

        val metrics = resources.displayMetrics
        val screenHeight = metrics.heightPixels

        // Example: a 2000 px screen with a 150 px action bar and a 200 px header leaves 2000 - 150
        // - 200 - 48 = 1602 px.
        availableHeight = screenHeight - actionBarHeight - headerHeight - 48

        topPullView = view.findViewById(R.id.topPullView)
        bottomPullView = view.findViewById(R.id.bottomPullView)

        showFromLocation(view)
        showToLocation(view)

        // determine scale of time axis
        val connections = getResultHolder()!!.result()!!.connections
        // computeTimeScale divides availableHeight, so it must run after availableHeight is set
        // above.
        val timeScale = computeTimeScale(connections)
        timeAxis = view.findViewById(R.id.timeAxis)
        timeAxis!!.apply {
            setScale(timeScale.pixelsPerMinute, timeScale.timeInterval)
            setData(connections!!)
        }

        connectionBars = view.findViewById(R.id.connectionBars)
        connectionBars.apply {
            setZoom(timeScale.pixelsPerMinute, timeScale.timeInterval)
            // Reads calculatedWidth after the axis has received its scale and data.
            setTimeAxisWidth(timeAxis!!.calculatedWidth)
            setDisplayLiveData(blink)
            setTimeAxisView(timeAxis!!)
            // blink starts as true, so live data is displayed until the blink runnable first
            // toggles it.
            setConnections(connections!!, liveDataHolder!!.liveDataEntries, availableHeight)
        }

        setupConnectionBarsListeners()

        return view
    }

    private fun setupConnectionBarsListeners() {
        // On a click, all notifications for the result's connections are shortened, then details
        // open with only that connection's live entries.
        connectionBars.setConnectionClickListener(object : ConnectionBarsView.ConnectionClickListener {
            override fun onConnectionClick(connection: Connection) {
                val result = getResultHolder()!!.result()!!
                val connections = result.connections
                ConnectionNotifications.shortenAllNotifications(connections!!)
                ScreenNavigator.openTripResultConnectionDetails(connection.serverId,
                        connections,
                        liveDataHolder!!.entriesByConnection(connection).values,
                        connection.hasBikes(),
                        requireActivity()
                )
            }

        })

        /**
         * Synchronize scrolling of time axis view and connections view
         */
        connectionBars.setScrollListener(object : ConnectionBarsView.ScrollListener {
            // Only the vertical offset is mirrored; the axis stays at x = 0 because it scrolls
            // with time, not sideways.
            override fun onScrolled(dx: Float, dy: Float) {
                // synchron scrolling
                timeAxis!!.scrollTo(0, dy.toInt())
            }

            // Dims the axis to 0.1 over 200 ms; onScrollStopped brings it back to full opacity.
            override fun onScrollStarted() {
                // kind of fade out the time axis
                timeAxis!!.animate().alpha(0.1f).setDuration(200L)
            }

            // The pull message is shown on every event above 80 percent, but the loading flag lets
            // only the first event start an earlier load.
            override fun onOverscrollLeft(percentage: Int) {
                if (percentage > 80) {
                    topPullView.showMessage()
                    if (!loading) {
                        loading = true
                        loadEarlier(LoadCallback(false))
                    }
                }
            }

            // A right overscroll works the same way but loads later connections, and its callback
            // scrolls to now.
            override fun onOverscrollRight(percentage: Int) {
                if (percentage > 80) {
                    bottomPullView.showMessage()
                    if (!loading) {
                        loading = true
                        loadLater(LoadCallback(true))
                    }
                }
            }

            // Once scrolling ends, the axis fades back in over 400 ms, snaps to the final vertical
            // offset, and both pull views refresh their state.
            override fun onScrollStopped(dx: Float, dy: Float) {
                if (scrollAnimator.isRunning) {
                    scrollAnimator.cancel()
                }
                // kind of fade the time axis in
                timeAxis!!.animate().alpha(1.0f).setDuration(400L)
                timeAxis!!.scrollTo(0, dy.toInt())
                topPullView.updateState()
                bottomPullView.updateState()
            }
        })
    }

    /**
     * Example: with 1602 px over a 90-minute range, 1602 / 90 = 17 px per minute and an interval
     * of 10. A 300-minute range gives 5, which is raised to 8. A 20-minute range gives 80, which
     * is capped at 30, with an interval of 5. An empty or null list gives (5, 5), skipping the
     * clamp.
     */
    private fun computeTimeScale(connections: List<Connection>?): TimeScale {
        return if (connections.isNullOrEmpty()) {
          TimeScale(5, 5)
        } else {
            val timeRange = ConnectionBarTimes.computeTimeRange(connections)
            val durationMinutes = (timeRange.end.time - timeRange.start.time) / 60 / 1000
            // coerceAtLeast(1) avoids division by zero when the range start equals its end. The
            // Long quotient is narrowed back to Int.
            val pixelsPerMinute = (availableHeight / durationMinutes.coerceAtLeast(1)).toInt()
            TimeScale(
                    pixelsPerMinute = if (pixelsPerMinute <= 30) {
                        if (pixelsPerMinute < 8) 8 else pixelsPerMinute
                    } else 30,
                    timeInterval = if (durationMinutes >= 30) 10 else 5)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.showAsList -> {
                val result = getResultHolder()!!.result()!!
                ScreenNavigator.openTripResultsAsList(result, liveDataHolder!!.liveDataEntries.values, requireActivity(), false)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Stores the horizontal offset in blinkOn and the vertical one in saveScrollPosition. It then
     * removes the pending blink runnable and drops the handler so blinking stops while paused.
     */
    override fun onPause() {
        super.onPause()
        if (::connectionBars.isInitialized) {
            // save scroll position
            blinkOn = connectionBars.scrollX
            saveScrollPosition = connectionBars.scrollY
        }
        blinkRunnable?.let { blinkHandler!!.removeCallbacks(it) }
        blinkHandler = null
    }

    /**
     * Creates a fresh main-looper handler on each resume, because onPause nulls it.
     */
    override fun onResume() {
        super.onResume()
        // register blink runnable
        blinkHandler = Handler(Looper.getMainLooper())
        // reset scroll position
        if (timeAxis != null && ::connectionBars.isInitialized) {
            // The axis restores only the vertical offset and keeps its own horizontal position.
            timeAxis!!.scrollTo(timeAxis!!.scrollX, saveScrollPosition)
            connectionBars.scrollTo(blinkOn, saveScrollPosition)
            blinkRunnable = object : Runnable {
                override fun run() {
                    blink = !blink
                    connectionBars.setDisplayLiveData(blink)
                    // fire every two seconds
                    blinkHandler!!.postDelayed(this, 2 * 1000L)
                }
            }
            // Posted without delay, so the first run flips blink right after resume, then repeats
            // every two seconds.
            blinkRunnable?.let { blinkHandler!!.post(it) }
        }
    }

    /**
     * Rebuilds both views from the holder's current result after a load, recomputing the scale
     * because the time range may have changed.
     */
    private fun updateViews() {
        val connections = getResultHolder()!!.result()!!.connections
        val timeScale = computeTimeScale(connections)
        timeAxis!!.apply {
            setScale(timeScale.pixelsPerMinute, timeScale.timeInterval)
            setData(connections!!)
            invalidate()
        }
        connectionBars.apply {
            setZoom(timeScale.pixelsPerMinute, timeScale.timeInterval)
            setConnections(connections!!, liveDataHolder!!.liveDataEntries, availableHeight)
            invalidate()
        }

    }

    /**
     * Both start at 0, so the first onResume scrolls both views to the origin.
     */
    private var blinkOn = 0
    private var saveScrollPosition = 0

    /**
     * isLater selects the scroll target after a result: now for later loads, the start for earlier
     * loads.
     */
    private inner class LoadCallback constructor(private val isLater: Boolean) : TripSearchLoader.TripResultCallback {
        override fun onTripResult(loadTripResult: LoadTripResult) {
            // set connections
            loading = false
            updateViews()
            val scroll: Runnable
            if (isLater) {
                scroll = Runnable {
                    scrollToLatest()
                }
            } else {
                scroll = Runnable {
                    scrollToEarliest()
                }
            }
            // scroll to position
            Handler(Looper.getMainLooper()).postDelayed(scroll, 200L)
        }

        /**
         * Clears the loading flag and shows the loading-error toast only while the fragment is
         * still attached to an activity.
         */
        override fun onComplete() {
            loading = false
            activity?.let {
                val toast: Toast = ToastFactory.makeToast(it,
                        it.resources.getString(R.string.loadingError),
                        Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        private fun scrollToEarliest() {
            connectionBars.scrollToStart()
        }

        private fun scrollToLatest() {
            connectionBars.scrollToNow()
        }
    }
}
