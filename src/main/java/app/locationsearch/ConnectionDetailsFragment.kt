/*
 * Shows the details of one trip search result as a sliding-up panel laid over a ConnectionMapView,
 * with one TripDetailsFragment page per connection in a ViewPager. onCreate loads the connection
 * list and works out which page to open, and onCreateView builds the panel, the map and the pager
 * a single time. From then on, panel slide and state callbacks drive the page heights, the dot
 * padding and the map zoom, and each page change updates selectedIndex, which the options menu
 * (alarms, calendar, share, tour guide) reads. onPrepareOptionsMenu chooses which alarm item to
 * show from a lookup on a background thread.
 */
package app.locationsearch

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.model.AlarmUtils
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.receiver.NotificationBroadcastReceiver
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.views.ConnectionMapView
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataHolder
import app.helpers.DensityUtil
import app.helpers.TourGuideHandler
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import caldavik.ConnectionTextFormatter
import timber.log.Timber
import app.analytics.Analytics
import navigation.Screen
import navigation.ScreenNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date
import kotlin.math.max

class ConnectionDetailsFragment : BaseFragment(), ConnectionZoomListener {

    companion object

    /**
     * Index into connections of the page being shown, and the connection that every menu action
     * and map refresh uses. onCreate sets it from the selected server id, and onPageSelected
     * updates it. It stays 0 when there is no id or no connection matches it.
     */
    private var selectedIndex = 0
    /**
     * Posted by scheduleMenuRefresh after an alarm broadcast and removed again in onDestroy. Its
     * body calls requireActivity, so it must not run after the fragment is detached.
     */
    private var refreshMenuRunnable: Runnable? = null
    private var handler: Handler? = null
    private var pager: ViewPager? = null
    private var slidingPanel: SlidingUpPanelLayout? = null
    private var mapView: ConnectionMapView? = null
    private var tabLayout: TabLayout? = null
    private var pagerAdapter: ConnectionPagerAdapter? = null
    private var collapsedPanelState: SlidingUpPanelLayout.PanelState? = null
    /**
     * Last settled state other than EXPANDED for which the map was zoomed back to the selected
     * connection. It keeps a repeated state from zooming again.
     */
    private var lastPanelState: SlidingUpPanelLayout.PanelState? = null
    /**
     * Connection and part index saved by zoomToConnection while the panel moves out of EXPANDED.
     * The next state change that is not DRAGGING applies it and then clears it.
     */
    private var pendingZoom: Pair<Connection, Int?>? = null
    private var connections: List<Connection>? = null
    private var liveDataHolder: LiveDataHolder? = null
    private var controller: TourGuideHandler? = null

    override fun getScreen(): Screen = Screen.TRIP_RESULT_CONNECTION_DETAILS

    /**
     * PanelState.valueOf throws IllegalArgumentException for any stored text that is not a
     * constant name, including a missing value read as "" and the "" written for a null state. All
     * of these give ANCHORED.
     */
    private fun loadPanelState(): SlidingUpPanelLayout.PanelState {
        return try {
            val savedState = AppPreferences.getTripDetailsConnectionPanelState(requireContext())
            SlidingUpPanelLayout.PanelState.valueOf(savedState ?: "")
        } catch (e: IllegalArgumentException) {
            SlidingUpPanelLayout.PanelState.ANCHORED
        }
    }

    /**
     * Only the page at position reports an options menu, so the menu always belongs to the page
     * that is shown. getItem creates and caches any page that does not exist yet, so this loop
     * builds a fragment for every connection.
     */
    private fun updateMenuVisibility(position: Int) {
        for (i in 0 until pagerAdapter!!.count) {
            val item = pagerAdapter!!.getItem(i)
            item.setHasOptionsMenu(i == position)
        }
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Does nothing before onCreate has created the handler and runnable. Otherwise it invalidates
     * the menu 200 ms later on the main looper, so onPrepareOptionsMenu checks the stored alarm
     * again.
     */
    private fun scheduleMenuRefresh() {
        if (handler == null || refreshMenuRunnable == null) return
        handler!!.postDelayed(refreshMenuRunnable!!, 200L)
    }

    /**
     * The height is the part of the free space the panel has risen through. For example, a height
     * of 1800, a collapsed panel height of 200 and an offset of 0.5 give 0.5 × 1600 = 800. The
     * value never drops below 4 and reaches only the pages the adapter has cached.
     */
    fun updatePagerHeight(panelHeight: Int, sliderOffset: Float) {
        val offset = (sliderOffset * (panelHeight - slidingPanel!!.panelHeight)).toInt()
        if (pagerAdapter != null) {
            pagerAdapter!!.setPanelHeight(max(offset, 4))
        }
    }

    /**
     * The padding shrinks as the panel rises. With 1600 px of free space and an offset of 0.25,
     * the padding is 0.75 × 1600 = 1200, and the dots background becomes 1200 px plus 40 dp tall.
     * Nothing changes while the height is still smaller than the collapsed panel height, for
     * example before layout, when it is 0.
     */
    fun updateDotsPadding(panelHeight: Int, slidOffet: Float, pagerDotsBackground: View) {
        val bottomPadding =
            (panelHeight - slidingPanel!!.panelHeight).toFloat()
        if (bottomPadding < 0) {
            return
        }
        val bottomPaddingPx =
            max(0.0f, (1 - slidOffet) * bottomPadding)
        if (tabLayout != null) {
            tabLayout!!.setPadding(0, 0, 0, bottomPaddingPx.toInt())
        }
        val params = pagerDotsBackground.layoutParams as RelativeLayout.LayoutParams
        params.height = bottomPaddingPx.toInt() + DensityUtil.dpToPx(requireContext(), 40.0f).toInt()
    }

    /**
     * The map zoom is deferred only when the panel is EXPANDED and the caller forces it. In every
     * other case, including EXPANDED without force, the map zooms at once.
     */
    override fun zoomToConnection(connection: Connection?, connectionPartIndex: Int?, forceZoomEvenIfMapIsMinimized: Boolean) {
        // ConnectionZoomListener: a call without a connection has nothing to zoom to.
        if (connection == null) return
        if (slidingPanel?.panelState == SlidingUpPanelLayout.PanelState.EXPANDED && forceZoomEvenIfMapIsMinimized) {
            // The zoom is applied once the panel has settled in its new state
            slidingPanel?.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
            pendingZoom = Pair(connection, connectionPartIndex)
        } else {
            mapView?.showConnectionPart(connection, connectionPartIndex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Main looper handler that runs the delayed menu refresh.
        handler = Handler(Looper.getMainLooper())
        refreshMenuRunnable = Runnable { requireActivity().invalidateOptionsMenu() }

        if (arguments != null) {
            // Bundle.getLong returns 0 when the key is missing, and 0 is treated as "no
            // selection".
            val selectedConnectionId =
                requireArguments().getLong(ScreenNavigator.GeneralExtras.TripExtras.TripExtrasKeys.selectedConnectionIdKey)
            // The list comes from app-wide storage instead of the arguments bundle.
            connections = getApp()!!.getParcelableList(ScreenNavigator.GeneralExtras.TripExtras.TripExtrasKeys.connectionListKey)

            connections?.let {
                if (it.isNotEmpty()) {
                    for ((index, connection) in connections!!.withIndex()) {
                        // The first connection whose serverId matches wins, and the search stops
                        // there.
                        if (selectedConnectionId != 0L && (selectedConnectionId == connection.serverId)) {
                            selectedIndex = index
                            break
                        }
                    }
                }
            }

            // A LiveDataHolder is built only when the arguments carry a live data list. Without
            // one, pages get no live data.
            if (requireArguments().getParcelableArrayList<Parcelable>(ScreenNavigator.GeneralExtras.TripExtras.TripExtrasKeys.liveDataKey) != null) {
                liveDataHolder =
                    LiveDataHolder(requireArguments().getParcelableArrayList(ScreenNavigator.GeneralExtras.TripExtras.TripExtrasKeys.liveDataKey)!!)
            }
        }
        // The same handler is given to the activity, given by onPageSelected to the page being
        // shown, and started from the showTourGuide menu item.
        controller = TourGuideHandler(requireActivity())
        (activity as? BaseFragmentActivity)?.setTourGuideHandler(controller!!)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.connectionDetails, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns the cached view, so everything below runs once per fragment instance, map state
        // restore included.
        if (slidingPanel != null) return slidingPanel

        val pagerDots: View?
        slidingPanel =
            inflater.inflate(R.layout.fragmentConnectionDetails, container, false) as SlidingUpPanelLayout
        tabLayout = slidingPanel!!.findViewById<View>(R.id.pagerDots) as TabLayout?
        pagerDots = slidingPanel!!.findViewById(R.id.pagerDotsBackground)

        slidingPanel!!.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {
                updateDotsPadding(slidingPanel!!.height, slideOffset, pagerDots!!)
                updatePagerHeight(slidingPanel!!.height, slideOffset)
                mapView?.setSlideOffset(slideOffset, true)
            }

            override fun onPanelStateChanged(
                panel: View,
                previousState: SlidingUpPanelLayout.PanelState?,
                newState: SlidingUpPanelLayout.PanelState?
            ) {
                // The up arrow shows whenever the panel is not EXPANDED, and the down arrow
                // whenever it is not COLLAPSED. This runs for DRAGGING too, before the early
                // return.
                pagerAdapter?.updateDragState(
                    newState != SlidingUpPanelLayout.PanelState.EXPANDED,
                    newState != SlidingUpPanelLayout.PanelState.COLLAPSED
                )
                if (newState == SlidingUpPanelLayout.PanelState.DRAGGING) return
                // After the panel settles anywhere but EXPANDED, the map zooms back to the whole
                // selected connection, once for each new state.
                if (newState != SlidingUpPanelLayout.PanelState.EXPANDED && newState != lastPanelState) {
                    lastPanelState = newState
                    mapView?.showConnectionPart(connections!![selectedIndex], null)
                }

                // A null state is stored as "", which loadPanelState reads back as ANCHORED.
                val newStateString = if (newState != null) newState.name else ""
                AppPreferences.setTripDetailsConnectionPanelState(
                    requireContext(),
                    newStateString
                )
                collapsedPanelState = newState
                if (pendingZoom != null) {
                    mapView?.showConnectionPart(pendingZoom!!.first, pendingZoom!!.second)
                }
                pendingZoom = null
            }
        })

        slidingPanel!!.anchorPoint = 0.5f
        slidingPanel!!.panelState = loadPanelState()
        mapView = slidingPanel!!.findViewById<View>(R.id.mapView) as ConnectionMapView?
        var savedMapState: Bundle? = null
        if (savedInstanceState != null) {
            // Map view state saved under this key is handed to the map view's own onCreate.
            savedMapState = savedInstanceState.getBundle("MapViewBundleKey")
        }
        mapView?.onCreate(savedMapState)
        // The last argument is true only when the restored state is ANCHORED or EXPANDED.
        mapView?.setActivityAndConnection(
            requireActivity(),
            if (connections != null) connections!![selectedIndex] else null,
            slidingPanel!!.panelState == SlidingUpPanelLayout.PanelState.ANCHORED || slidingPanel!!.panelState == SlidingUpPanelLayout.PanelState.EXPANDED
        )
        pager = slidingPanel!!.findViewById<View>(R.id.contentContainer) as ViewPager

        val pageChangeListener: ViewPager.OnPageChangeListener =
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(i: Int) = Unit

                // Only the page being shown gets the tour guide handler, and every other page has
                // it cleared. This fragment becomes the zoom listener of the page being shown.
                override fun onPageSelected(position: Int) {
                    selectedIndex = position
                    updateMenuVisibility(position)

                    for (i in 0 until pagerAdapter!!.count) {
                        // Every page the adapter creates is a TripDetailsFragment, so this cast
                        // holds.
                        val fragment = pagerAdapter!!.getItem(i) as TripDetailsFragment
                        fragment.setTourGuide(if (i == position) controller else null)
                        if (i == position) {
                            fragment.setListener(this@ConnectionDetailsFragment)
                        }
                    }

                    // The map switches to the new connection, with the same ANCHORED or EXPANDED
                    // flag as at creation.
                    mapView?.setConnection(
                        if (connections != null) connections!![position] else null,
                        slidingPanel!!.panelState == SlidingUpPanelLayout.PanelState.ANCHORED || slidingPanel!!.panelState == SlidingUpPanelLayout.PanelState.EXPANDED
                    )

                    // The shown page's view becomes the handle for dragging the panel. Nothing
                    // changes if that page is not cached yet or has no drag view.
                    pagerAdapter!!.getPageView(position)?.let {
                        slidingPanel!!.setDragView(it)
                    }
                    pagerAdapter!!.notifyPageSelected(position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // During a swipe, the drag handle follows the page at the left edge of the
                    // scroll.
                    pagerAdapter!!.getPageView(position)?.let {
                        slidingPanel!!.setDragView(it)
                    }
                }
            }

        pager!!.addOnPageChangeListener(pageChangeListener)

        // Child fragments are owned by this fragment. Only the current page is resumed.
        pagerAdapter = ConnectionPagerAdapter(childFragmentManager)
        pager!!.adapter = pagerAdapter
        pager!!.currentItem = selectedIndex
        // Selecting the page the pager already shows does not notify the listener
        if (selectedIndex == 0) {
            pageChangeListener.onPageSelected(0)
        }
        // This runs whether or not the listener was called above, so the menu matches the starting
        // page.
        updateMenuVisibility(pager!!.currentItem)

        if (tabLayout != null) {
            // Passing true makes the tabs refresh when the adapter data changes.
            tabLayout!!.setupWithViewPager(pager, true)
        }
        pagerAdapter!!.notifyPageSelected(selectedIndex)

        // No slide callback has run yet, so the offset is derived from the restored state:
        // ANCHORED gives 0.5, COLLAPSED gives 0, and every other state gives 1.
        val slideOffset = when (slidingPanel!!.panelState) {
            SlidingUpPanelLayout.PanelState.ANCHORED -> slidingPanel!!.anchorPoint
            SlidingUpPanelLayout.PanelState.COLLAPSED -> 0.0f
            else -> 1.0f
        }

        // The panel is not laid out yet, so the container's height stands in for the panel height.
        // A height of 0 makes updateDotsPadding return early.
        updateDotsPadding(container!!.height, slideOffset, pagerDots!!)
        updatePagerHeight(container.height, slideOffset)
        mapView?.setSlideOffset(slideOffset, false)
        pagerAdapter!!.updateDragState(
            slidingPanel!!.panelState != SlidingUpPanelLayout.PanelState.EXPANDED,
            slidingPanel!!.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED
        )
        return slidingPanel
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // All five items act only when a connection list exists. Other items, or no list, fall
        // through to super.
        connections?.let {
            val connection = connections!![selectedIndex]
            if (itemId == R.id.setAlarm) {
                // Add alarm
                val setAlarmsIntent = Intent(context, NotificationBroadcastReceiver::class.java)
                setAlarmsIntent.putExtra(
                    "de.elnovel.mvgfahrinfo.muenchen.alarm.Action",
                    "de.elnovel.mvgfahrinfo.muenchen.AddAlarms"
                )

                // The alarms are built from the connection that is selected now. The cancel branch
                // builds its list the same way, and the two intents differ only in the action
                // string.
                val newAlarmsFromConnection = AlarmUtils.alarmsFromConnection(connection, requireActivity())
                setAlarmsIntent.putParcelableArrayListExtra(
                    NotificationBroadcastReceiver.AlarmIntentKeys.alarmListKey,
                    newAlarmsFromConnection
                )
                requireActivity().sendBroadcast(setAlarmsIntent)

                // Refreshes the menu so the item that was just used can be replaced by the other
                // alarm item.
                scheduleMenuRefresh()

                Analytics.trackEvent(
                    "set_alarm", "source", "connection"
                )

                return true
            } else if (itemId == R.id.cancelAlarm) {
                // Cancel alarm
                val cancelAlarmsIntent = Intent(context, NotificationBroadcastReceiver::class.java)
                cancelAlarmsIntent.putExtra(
                    "de.elnovel.mvgfahrinfo.muenchen.alarm.Action",
                    "de.elnovel.mvgfahrinfo.muenchen.CancelAlarms"
                )

                val existingAlarmsFromConnection = AlarmUtils.alarmsFromConnection(connection, requireActivity())
                cancelAlarmsIntent.putParcelableArrayListExtra(
                    NotificationBroadcastReceiver.AlarmIntentKeys.alarmListKey,
                    existingAlarmsFromConnection
                )
                requireActivity().sendBroadcast(cancelAlarmsIntent)

                scheduleMenuRefresh()
                return true
            } else if (itemId == R.id.addToCalendar) {
                // Add connection to calendar
                try {
                    // An edit intent with the calendar event MIME type. The begin and end times
                    // are epoch milliseconds from the realtime departure and arrival.
                    val calIntent = Intent(Intent.ACTION_EDIT)
                    val title: String = ConnectionTextFormatter.formatRouteTitle(connection, requireActivity())
                    val text: String =
                        ConnectionTextFormatter.formatConnectionText(connection, false, false, getApp()!!)
                    calIntent.type = "vnd.android.cursor.item/event"
                    calIntent.putExtra("title", title)
                    calIntent.putExtra("description", text)
                    calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, connection.realtimeDeparture!!.time)
                    calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, connection.realtimeArrival!!.time)
                    requireActivity().startActivity(
                        Intent.createChooser(
                            calIntent,
                            "Neuer Termin..."
                        )
                    )
                } catch (e: Exception) {
                    Timber.e(e, "Failed to start intent for adding connection to calendar")
                    return false
                }
                return true
            } else if (itemId == R.id.shareConnection) {
                // Share connection
                try {
                    val sendIntent = Intent(Intent.ACTION_SEND)
                    sendIntent.type = "text/plain"

                    val text: String =
                        ConnectionTextFormatter.formatConnectionText(connection, true, true, getApp()!!)

                    sendIntent.putExtra(Intent.EXTRA_TEXT, text)
                    // Starts the share intent directly, without a chooser. A failure is logged and
                    // returns false.
                    requireActivity().startActivity(sendIntent)
                } catch (e: Exception) {
                    Timber.e(e, "Failed to start intent for connection sharing.")
                    return false
                }
                return true
            } else if (itemId == R.id.showTourGuide) {
                // Expands the panel first, and the tour guide starts or advances 400 ms later.
                slidingPanel?.panelState =
                    SlidingUpPanelLayout.PanelState.EXPANDED
                Handler(Looper.getMainLooper()).postDelayed(
                    { controller!!.nextOrStart() },
                    400,
                )
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Drops a refresh that is still pending so it cannot run after destroy.
        refreshMenuRunnable?.let { handler?.removeCallbacks(it) }
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // These two values feed the background block. Either menu item can only be set visible,
        // never hidden.
        var canSetAlarm = false
        var firstAlarmId: Int? = null
        if (connections != null) {
            // Only connections with at least one part count. The first part's departure decides
            // whether an alarm can still be set.
            if (connections!![selectedIndex].connectionPartList != null && !connections!![selectedIndex].connectionPartList!!.isEmpty()) {
                val connectionPartFirst = connections!![selectedIndex].connectionPartList!![0]
                val newAlarmsFromConnection =
                    AlarmUtils.alarmsFromConnection(connections!![selectedIndex], requireActivity())
                if (!newAlarmsFromConnection.isEmpty()) {
                    // The first generated alarm's id is the key checked against stored alarms.
                    firstAlarmId = newAlarmsFromConnection[0].id
                }
                val nowDate = Date()
                val alarmInMinutes = AppPreferences.getAlarmInMinutes(requireActivity())
                // With 10 alarm minutes, the departure must be more than 600000 ms after now.
                canSetAlarm = connectionPartFirst.realtimeDeparture!!.time > nowDate.time + alarmInMinutes * 60 * 1000
            }
        }

        // The stored alarm is looked up in the background, the menu is updated on the main thread
        CoroutineScope(Job() + Dispatchers.IO).launch(Dispatchers.IO)
        {
            // The cancel item is shown when a stored alarm exists. Otherwise the set item is shown
            // if time allows, so the two never show together.
            val hasAlarms = firstAlarmId != null && ServiceLocator2.getSettings().getAlarm(firstAlarmId) != null

            withContext(Dispatchers.Main)
            {
                if (hasAlarms) {
                    val cancelAlarmMenuItem = menu.findItem(R.id.cancelAlarm)
                    cancelAlarmMenuItem?.isVisible = true
                } else {
                    if (canSetAlarm) {
                        val setAlarmMenuItem = menu.findItem(R.id.setAlarm)
                        setAlarmMenuItem?.isVisible = true
                    }
                }
            }
        }
    }

    override fun onResume() {
        mapView?.onResume()
        super.onResume()
    }

    /**
     * Inner class that reads the outer connections list. Created pages are cached by position so
     * that the helper methods below can reach them.
     */
    inner class ConnectionPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val fragmentsByPosition: MutableMap<Int, TripDetailsFragment> =
            HashMap()

        override fun getCount(): Int {
            // There are no pages while connections is null.
            return if (connections != null) connections!!.size else 0
        }

        /**
         * Returns the cached page, or creates it once and caches it.
         */
        override fun getItem(position: Int): Fragment {
            if (fragmentsByPosition[position] != null) {
                return fragmentsByPosition[position]!!
            }

            val connection = connections!![position]

            val tripDetailsFragment = TripDetailsFragment()

            val bundle = Bundle()
            bundle.putSerializable(ScreenNavigator.GeneralExtras.ScreenExtras.screenKey, getScreen())
            (getApp() as App).putParcelable(
                ScreenNavigator.GeneralExtras.TripExtras.TripExtrasKeys.selectedConnectionKey + position,
                connection
            )
            // This key carries the page position as an Int, not a server id.
            bundle.putInt(ScreenNavigator.GeneralExtras.TripExtras.TripExtrasKeys.selectedConnectionIdKey, position)
            // Each page gets only the live data entries that belong to its connection.
            liveDataHolder?.let {
                bundle.putParcelableArrayList(
                    ScreenNavigator.GeneralExtras.TripExtras.TripExtrasKeys.liveDataKey,
                    ArrayList(it.entriesByConnection(connection).values)
                )
            }

            tripDetailsFragment.arguments = bundle

            fragmentsByPosition[position] = tripDetailsFragment
            return tripDetailsFragment
        }

        /**
         * Reaches only cached pages. Pages created later do not get the height until the next
         * slide.
         */
        fun setPanelHeight(height: Int) {
            for (entry in fragmentsByPosition.entries) {
                entry.value.setSheetHeight(height)
            }
        }

        fun updateDragState(up: Boolean, down: Boolean) {
            for (entry in fragmentsByPosition.entries) {
                entry.value.updateScrollArrows(up, down)
            }
        }

        /**
         * Shows the page's tour guide only if the page already exists.
         */
        fun notifyPageSelected(position: Int) {
            if (fragmentsByPosition[position] != null) {
                fragmentsByPosition[position]!!.showTourGuide()
            }
        }

        /**
         * Returns null when the page has not been created.
         */
        fun getPageView(position: Int): View? {
            return if (fragmentsByPosition[position] != null) {
                fragmentsByPosition[position]!!
                    .getDragView()
            } else {
                null
            }
        }
    }
}
