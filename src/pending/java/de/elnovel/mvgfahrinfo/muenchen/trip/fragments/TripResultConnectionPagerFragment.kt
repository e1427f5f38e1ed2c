/*
 * Shows a swipeable pager of trip connection detail pages, one page per connection taken from the
 * app's parcelable cache, opening on the connection whose server id was passed in the arguments.
 * onCreate loads the connections and live data and gives a tour guide handler to the host
 * activity. onCreateView builds the pager once and keeps currentlyDisplayedConnectionIndex in step
 * with the selected page. The options menu (alarms, calendar, sharing, help) acts on the
 * connection at that index. Only the selected child page has its options menu enabled and holds
 * the tour guide handler.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.model.AlarmUtils
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.receiver.NotificationBroadcastReceiver
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator.BundleKey
import de.elnovel.mvgfahrinfo.muenchen.navigation.Screen
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveData
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.util.ConnectionInWordsTransformer
import timber.log.Timber
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class TripResultConnectionPagerFragment : BaseFragment() {

    private lateinit var pager: ViewPager
    private lateinit var pagerAdapter: PagerAdapter
    private var connectionList: List<Connection>? = null
    /**
     * Index into connectionList that the menu code reads without a bounds check. It stays 0 when
     * no server id matches and is overwritten by onPageSelected on every swipe.
     */
    private var currentlyDisplayedConnectionIndex: Int = 0
    private var liveDataHolder: LiveDataHolder? = null
    private var tourGuideSequenceHandler: TourGuideSequenceHandler? = null

    private lateinit var rootView: View
    /**
     * Created in onCreate, so it posts to the main thread's looper. invalidateOptionsMenuDelayed
     * uses it with refreshOptionMenuRunnable.
     */
    private var refreshMenuHandler: Handler? = null
    private var refreshOptionMenuRunnable: Runnable? = null

    override fun screen(): Screen {
        return Screen.TRIP_RESULT_CONNECTION_DETAILS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        refreshMenuHandler = Handler()
        refreshOptionMenuRunnable = object : Runnable {
            override fun run() {
                activity?.invalidateOptionsMenu()
            }
        }

        arguments?.let {
            // getLong yields 0 when the key is absent, and 0 is treated below as "no selection".
            val selectedConnectionId = it.getLong(BundleKey.Trip.SELECTED_CONNECTION_ID)
            val connections = app!!.pullArrayListFromParcelableCache(BundleKey.Trip.CONNECTION_LIST)
            if (connections != null) {
                connectionList = connections as List<Connection>
                connectionList?.let { connectionList ->
                    if (connectionList.isNotEmpty()) {
                        for ((i, connection) in connectionList.withIndex()) {
                            // Example: server ids [11, 42, 7] with selected id 42 gives index 1.
                            // Selected id 99, or 0, leaves the index at 0.
                            if (selectedConnectionId != 0L && selectedConnectionId == connection.serverId) {
                                currentlyDisplayedConnectionIndex = i
                                break
                            }
                        }
                    }
                }
            }
            // liveDataHolder is set only when LIVE_DATA is present. getItem later asks it for the
            // entries of each connection.
            val liveDataEntries: ArrayList<LiveData>? = it.getParcelableArrayList(BundleKey.Trip.LIVE_DATA)
            liveDataEntries?.let {
                liveDataHolder = LiveDataHolder(liveDataEntries)
            }
        }

        // Installing the same instance on a BaseFragmentActivity means the activity and the
        // selected page share one tour guide sequence.
        tourGuideSequenceHandler = TourGuideSequenceHandler(activity!!)
        if (activity is BaseFragmentActivity && tourGuideSequenceHandler != null) {
            (activity as BaseFragmentActivity).tourGuideSequenceHandler = tourGuideSequenceHandler!!
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_tripresult_conndetails_actions, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        var setAlarmOptVisible = false
        // Holds the id of the first alarm derived from the current connection, not a flag. null
        // means the connection yields no alarms.
        var removeAlarmOptVisible: Int? = null

        connectionList?.let {
            it[currentlyDisplayedConnectionIndex].connectionPartList?.let { partList ->
                if (partList.isNotEmpty()) {
                    val firstConnectionPart = partList[0]
                    val alarmList =
                        AlarmUtils.alarmsFromConnection(it[currentlyDisplayedConnectionIndex], activity!!)
                    if (!alarmList.isNullOrEmpty()) {
                        removeAlarmOptVisible = alarmList[0].id
                    }
                    val now = Date(System.currentTimeMillis())
                    val alarmMinutes = PreferencesRepository.getAlarmInMinutes(activity!!)
                    val departureTime = firstConnectionPart.realtimeDeparture!!
                    // With an alarm lead of 10 minutes the margin is 600000 ms. At 12:00 a 12:15
                    // departure offers "set alarm", but a 12:05 departure does not.
                    if (departureTime.time > now.time + alarmMinutes * 60 * 1000) {
                        setAlarmOptVisible = true
                    }
                }
            }
        }
        // "Remove" wins over "set" and is shown only if the first alarm is still pending in the
        // alarm repository. Neither item is touched otherwise.
        if (removeAlarmOptVisible != null && RepositoryProvider.alarmRepo.findPendingAlarm(removeAlarmOptVisible!!) != null) {
            menu.findItem(R.id.action_conn_details_remove_alarms).isVisible = true
        } else if (setAlarmOptVisible) {
            menu.findItem(R.id.action_conn_details_set_alarms).isVisible = true
        }

    }

    /**
     * Every action uses the connection at currentlyDisplayedConnectionIndex. When connectionList
     * is null, every item falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val selectedId = item.itemId

        connectionList?.let {
            val currentConnection = it[currentlyDisplayedConnectionIndex]

            if (selectedId == R.id.action_conn_details_set_alarms) {
                val intent = Intent(context!!, NotificationBroadcastReceiver::class.java)
                intent.putExtra(
                    NotificationBroadcastReceiver.ALARM_ACTION_EXTRA,
                    NotificationBroadcastReceiver.ADD_ALARMS_ACTION
                )
                // The alarm list is rebuilt from the connection each time.
                // NotificationBroadcastReceiver performs the add, with the action chosen by
                // ALARM_ACTION_EXTRA.
                val alarmList = AlarmUtils.alarmsFromConnection(currentConnection, activity!!)
                intent.putParcelableArrayListExtra(NotificationBroadcastReceiver.AlarmParam.ALARM_LIST, alarmList)
                activity!!.sendBroadcast(intent)

                // Re-runs onPrepareOptionsMenu 200 ms later so the set/remove item is decided
                // against the alarm repository after the broadcast was sent.
                invalidateOptionsMenuDelayed()

                EventTracker.trackEvent("set_alarm", "source", "connection")
                return true

            } else if (selectedId == R.id.action_conn_details_remove_alarms) {
                val intent = Intent(context!!, NotificationBroadcastReceiver::class.java)
                intent.putExtra(
                    NotificationBroadcastReceiver.ALARM_ACTION_EXTRA,
                    NotificationBroadcastReceiver.CANCEL_ALARMS_ACTION
                )
                // The same alarm list is derived again, this time tagged with
                // CANCEL_ALARMS_ACTION.
                val alarmList = AlarmUtils.alarmsFromConnection(currentConnection, activity!!)
                intent.putParcelableArrayListExtra(NotificationBroadcastReceiver.AlarmParam.ALARM_LIST, alarmList)
                activity!!.sendBroadcast(intent)

                invalidateOptionsMenuDelayed()
                return true

            } else if (selectedId == R.id.action_conn_details_connection_to_calendar) {
                try {
                    // Opens a calendar editor through the event MIME type. beginTime and endTime
                    // are epoch milliseconds from the realtime departure and arrival. Any
                    // exception is logged and the item reports unhandled.
                    val intent = Intent(Intent.ACTION_EDIT)
                    val title = ConnectionInWordsTransformer.inShortWords(currentConnection, activity!!)
                    val description = ConnectionInWordsTransformer.inWords(currentConnection, false, false, app!!)
                    intent.type = "vnd.android.cursor.item/event"
                    intent.putExtra("title", title)
                    intent.putExtra("description", description)
                    intent.putExtra("beginTime", currentConnection.realtimeDeparture!!.time)
                    intent.putExtra("endTime", currentConnection.realtimeArrival!!.time)

                    activity!!.startActivity(Intent.createChooser(intent, "Neuer Termin..."))
                } catch (e: Exception) {
                    Timber.e(e, "Failed to start intent for adding connection to calendar")
                    return false
                }

                return true

            } else if (selectedId == R.id.action_conn_details_share_connection) {
                try {
                    // Shares the long textual form of the connection as plain text. Failures are
                    // logged and return false.
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, ConnectionInWordsTransformer.inWords(currentConnection, true, true, app!!))
                    }
                    activity!!.startActivity(sendIntent)
                } catch (e: Exception) {
                    Timber.e(e, "Failed to start intent for connection sharing.")
                    return false
                }

                return true
            } else if (selectedId == R.id.action_help) {
                // Toggles the handler shared with the activity and the currently selected page.
                tourGuideSequenceHandler!!.toggle()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Does nothing if the handler or runnable is null. Each call posts another run, so rapid taps
     * queue several invalidations.
     */
    private fun invalidateOptionsMenuDelayed() {
        refreshMenuHandler?.apply {
            refreshOptionMenuRunnable?.let {
                this.postDelayed(it, 200)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the view is recreated, the kept rootView returns with its existing pager, adapter
        // and listener. Nothing below runs twice.
        if (::rootView.isInitialized) {
            // Avoids repeated inflation on fragment reuse
            return rootView
        }
        // Inflating without a parent means the layout root's layout_* attributes are not applied.
        rootView = inflater.inflate(R.layout.trip_result_details_pager, null)

        pager = rootView.findViewById(R.id.pager)
        pagerAdapter = PagerAdapter(childFragmentManager)
        val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Updates the shared index first, so menu preparation and actions see the new
                // page. The loop then hands the tour guide handler only to the selected page and
                // clears it on the others.
                currentlyDisplayedConnectionIndex = position
                invalidateFragmentMenus(position)
                // getItem is called for every position here, so every page fragment is created and
                // cached. Each one pushes its connection to the app cache.
                for (i in 0 until pagerAdapter.count) {
                    (pagerAdapter.getItem(i) as TripResultConnectionDetailsFragment).setTourGuideSequenceHandler(
                        if (i == position) tourGuideSequenceHandler else null
                    )
                }
                pagerAdapter.setupTourGuide(position)
            }
        }
        pager.addOnPageChangeListener(pageChangeListener)
        pager.adapter = pagerAdapter
        // The listener is attached before this, so a nonzero start index goes through
        // onPageSelected.
        pager.currentItem = currentlyDisplayedConnectionIndex

        // Selecting page 0 on a fresh pager fires no page change, so select it by hand
        if (currentlyDisplayedConnectionIndex == 0) {
            pageChangeListener.onPageSelected(0)
        }
        // invalidateFragmentMenus calls getItem for every position, so fragmentCache is full
        // before setupTourGuide runs below.
        invalidateFragmentMenus(pager.currentItem)

        // This is the same pager view, looked up again to bind the dot indicator to its pages.
        val vpPager = rootView.findViewById<ViewPager>(R.id.pager)
        val tabDots = rootView.findViewById<TabLayout>(R.id.tabDots)
        tabDots.setupWithViewPager(vpPager, true)

        pagerAdapter.setupTourGuide(currentlyDisplayedConnectionIndex)

        return rootView
    }

    /**
     * Creates any page fragment not yet cached. Only the page at position contributes menu items,
     * then the activity menu is rebuilt.
     */
    private fun invalidateFragmentMenus(position: Int) {
        for (i in 0 until pagerAdapter.count) {
            (pagerAdapter.getItem(i)).setHasOptionsMenu(i == position)
        }
        activity!!.invalidateOptionsMenu()
    }

    private inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Keyed by position, so getItem always returns the same instance. When
         * FragmentStatePagerAdapter destroys a page and asks for it again, it gets the cached
         * fragment back.
         */
        private val fragmentCache = HashMap<Int, TripResultConnectionDetailsFragment>()

        internal fun setupTourGuide(position: Int) {
            fragmentCache[position]?.setupTourGuide()
        }

        /**
         * Builds each page's arguments: the screen, the connection through the app cache, the
         * position and that connection's live data.
         */
        override fun getItem(position: Int): Fragment {
            // return connection fragment
            if (fragmentCache.containsKey(position)) {
                return fragmentCache[position]!!
            }
            // getCount returns 0 while connectionList is null, so the pager only asks for
            // positions within the list.
            val connection = connectionList!![position]

            val fragment = TripResultConnectionDetailsFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                Navigator.BundleKey.Shared.SCREEN,
                Screen.TRIP_RESULT_CONNECTION_DETAILS
            )
            // The connection travels through the app cache under a key built from
            // SELECTED_CONNECTION and the position. SELECTED_CONNECTION_ID carries the position,
            // not the server id this fragment read from its own arguments.
            app!!.pushToParcelableCache(BundleKey.Trip.SELECTED_CONNECTION + position, connection)
            bundle.putInt(
                Navigator.BundleKey.Trip.SELECTED_CONNECTION_ID,
                position
            )

            // Only the live data entries belonging to this connection are copied into an ArrayList
            // for the child page.
            val liveDataForConnection = liveDataHolder!!.entriesByConnection(connection)
            bundle.putParcelableArrayList(
                BundleKey.Trip.LIVE_DATA, ArrayList(liveDataForConnection.values)
            )

            fragment.arguments = bundle
            fragmentCache[position] = fragment
            return fragment
        }

        /**
         * Page count equals the list size, or 0 when no list was loaded.
         */
        override fun getCount(): Int {
            return when {
                connectionList == null -> 0
                else -> connectionList!!.size
            }
        }

    }

    companion object {
        private val TAG = TripResultConnectionPagerFragment::class.java.name
    }
}
