/*
 * Lets the user pick a location by typing into a search box and choosing from a list of matches,
 * then hands the choice back through ScreenNavigator and closes. Each keystroke clears the shared
 * results list and refills it from the local LocationRepository, or with nearby stations when the
 * box is empty. For queries longer than two characters, and only when the flag from the intent
 * allows it, a remote LocationClient search runs on a Timer thread after a 500 ms delay. Its
 * deduplicated results are appended on the UI thread. LocationAdapter reads the same results list,
 * so every change is followed by notifyDataSetChanged.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.search

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.location.Location as AndroidLocation
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.analytics.Analytics
import app.api.LocationClient
import app.helpers.ThemeHelper
import app.history.LocationRepository
import app.history.ServiceLocator2
import app.location.LocationCodes
import timber.log.Timber
import app.myplaces.MyPlaceClickListener
import de.elnovel.mvgfahrinfo.muenchen.R
import myplaces.MyPlaceEntity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.views.MyPlacesShortcutsView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.search.views.SearchBox
import navigation.ScreenNavigator
import navigation.ScreenNavigator.GeneralExtras.GeneralExtrasKeys
import navigation.ScreenNavigator.GeneralExtras.AddressSearchExtras.AddressSearchExtrasKeys

import java.util.Timer
import java.util.TimerTask

class SearchActivity : AppCompatActivity() {
    /**
     * Obtained in onCreate from ServiceLocator2; buildResultList and the text watcher dereference
     * it with !!, so they may only run after onCreate has set it.
     */
    private var repository: LocationRepository? = null
    private var query: String? = null
    private var adapter: LocationAdapter? = null
    private var searchBox: SearchBox? = null
    private  var listView: ListView? = null
    /**
     * A fresh Timer is created for each scheduled remote search and cancelled on the next
     * keystroke and in onDestroy, so at most one remote search is pending at a time.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private val searchClient = LocationClient()
    /**
     * Loaded from the address-and-POI flag in the extras. It gates both the current-position row
     * in the nearby list and the remote search.
     */
    private var includeCurrentPosition = false
    private var resultRequested = false
    private var showShortcuts = false
    private var currentLocation: AndroidLocation? = null
    /**
     * Passed unchanged, with resultRequested, to ScreenNavigator.returnLocationResult when a row
     * or shortcut is chosen.
     */
    private var resultCode = 0
    /**
     * The same instance is handed to LocationAdapter in onCreate, so the list shows whatever this
     * holds. It is mutated only on the UI thread, either directly or through runOnUiThread from
     * SearchTask.
     */
    private val results = ArrayList<Location>()
    /**
     * Returns an empty list when no position is known. Otherwise it returns the optional synthetic
     * current-position row followed by repository stations near that position. It passes 0.010,
     * the same value as CLUSTER_OFFSET, as the search offset.
     */
    private fun buildResultList(): List<Location> {
        val resultList = ArrayList<Location>()
        var currentLocationItem: Location? = null
        if (currentLocation != null) {
            currentLocationItem = Location()
            currentLocationItem.locationType = Location.LocationType.CURRENT_POSITION
            currentLocationItem.latitude = currentLocation!!.latitude
            currentLocationItem.longitude = currentLocation!!.longitude
            currentLocationItem.id = "0"
            currentLocationItem.isLiveDataAvailable = false
            currentLocationItem.name = getString(R.string.current_position)
            currentLocationItem.place = getString(R.string.current_position_place)
            // The current-position item is built even when it is not shown, because its
            // coordinates feed the nearby lookup below.
            if (includeCurrentPosition) {
                resultList.add(currentLocationItem)
            }
            val locations = repository!!.findNearby(currentLocationItem.latitude, currentLocationItem.longitude, 0.010)
            resultList.addAll(locations)
        }
        return resultList
    }


    /**
     * Runs one remote search on the Timer's background thread for the query captured at
     * construction. It publishes the results only if it has not been cancelled by a newer
     * keystroke or by onDestroy.
     */
    private inner class SearchTask(private val query: String) : TimerTask() {
        /**
         * Written on the UI thread by cancel and read on the Timer thread in run, so volatile
         * keeps the flag visible across threads.
         */
        @Volatile
        private var cancelled = false
        override fun cancel(): Boolean {
            cancelled = true
            return super.cancel()
        }

        /**
         * Appends to, rather than replaces, the list the watcher already filled from the
         * repository. Remote matches therefore appear below the local ones.
         */
        private fun publishResults(activity: SearchActivity, newResults: ArrayList<Location>) {
            activity.results.addAll(newResults)
            adapter!!.notifyDataSetChanged()
        }

        override fun run() {
            val newResults = ArrayList<Location>()
            // A failed or null remote response is logged and the task ends silently, so the local
            // results stay on screen unchanged.
            val locations: List<Location>? = try {
                searchClient.search(query)
            } catch (e: Exception) {
                Timber.e(e, "Fehler beim Suchen von Adressen und POIs.")
                return
            }
            if (locations == null) {
                Timber.w("Locations Objekt bei Suchen von Adressen und POIs ist null.")
                return
            }

            // Keeps the first location for each LocationCodes.searchKey and drops later
            // duplicates. At most 1000 locations are published.
            val filteredResults = HashSet<String>()
            for (location in locations) {
                val searchLocation: Location = location
                if (filteredResults.contains(LocationCodes.searchKey(searchLocation))) {
                    continue
                }
                filteredResults.add(LocationCodes.searchKey(searchLocation))
                newResults.add(searchLocation)
                if (newResults.size >= 1000) {
                    break
                }
            }
            // Checked twice: here to avoid posting after a cancel, and again inside the posted
            // block. A cancel can arrive between posting and the block running on the UI thread.
            if (!cancelled) {
                val activity = this@SearchActivity
                activity.runOnUiThread { if (!cancelled) publishResults(activity, newResults) }
            }
        }
    }

    inner class SearchTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        /**
         * Debounces typing. Each change cancels any pending remote search, so only a query left
         * unchanged for 500 ms reaches the server. For example, typing five characters schedules a
         * task after the third, fourth and fifth, and only the last can run.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val query = searchBox!!.text.toString()
            if (timer != null) {
                timer!!.cancel()
                timer = null
            }
            if (timerTask != null) {
                timerTask!!.cancel()
                timerTask = null
            }
            results.clear()
            // An empty box falls back to the nearby list, so clearing the text restores the
            // initial view.
            if (query.isEmpty()) {
                results.addAll(buildResultList())
            } else {
                results.addAll(repository!!.search(query))
                if (query.length > 2 && includeCurrentPosition) {
                    timer = Timer()
                    timerTask = SearchTask(query)
                    timer!!.schedule(timerTask, 500)
                }
            }
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Rows come straight from the list passed in, which is the activity's results, so the adapter
     * never copies data.
     */
    inner class LocationAdapter(private val activity: Activity, private val locations: List<Location>) :
        BaseAdapter() {
        override fun getCount(): Int {
            return locations.size
        }

        override fun getItem(position: Int): Any {
            return locations[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        private fun getServingLineCodes(location: Location): String {
            return LocationCodes.transportCodes(location)
        }

        private fun setServingLineIcon(imageView: ImageView, lineCode: Char) {
            TransportType.setTransportIcon(imageView, lineCode)
        }

        /**
         * Inflates a new row on every call without reusing convertView. Icons are placed by
         * servingLinesCount.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater =activity.layoutInflater
            val vi = inflater.inflate(R.layout.search_result_item, null)
            val picto1 = vi.findViewById<ImageView>(R.id.picto_single)
            val picto2 = vi.findViewById<ImageView>(R.id.picto_1)
            val picto3 = vi.findViewById<ImageView>(R.id.picto_2)
            val picto4 = vi.findViewById<ImageView>(R.id.picto_3)
            val picto5 = vi.findViewById<ImageView>(R.id.picto_4)
            val distance = vi.findViewById<TextView>(R.id.distance)
            val title = vi.findViewById<TextView>(R.id.title)
            val locationItem = getItem(position) as Location
            // A count of 1 uses the single icon. A count of 2 to 4 fills picto_1 onward with that
            // many leading characters of the transport-code string, so that string must be at
            // least that long or indexing throws. Any other count, such as 0 or 5, shows 'p' in
            // the single icon.
            when (locationItem.servingLinesCount) {
                1 -> {
                    setServingLineIcon(picto1, getServingLineCodes(locationItem)[0])
                }

                2 -> {
                    setServingLineIcon(picto2, getServingLineCodes(locationItem)[0])
                    setServingLineIcon(picto3, getServingLineCodes(locationItem)[1])
                }

                3 -> {
                    setServingLineIcon(picto2, getServingLineCodes(locationItem)[0])
                    setServingLineIcon(picto3, getServingLineCodes(locationItem)[1])
                    setServingLineIcon(picto4, getServingLineCodes(locationItem)[2])
                }

                4 -> {
                    setServingLineIcon(picto2, getServingLineCodes(locationItem)[0])
                    setServingLineIcon(picto3, getServingLineCodes(locationItem)[1])
                    setServingLineIcon(picto4, getServingLineCodes(locationItem)[2])
                    setServingLineIcon(picto5, getServingLineCodes(locationItem)[3])
                }

                else -> {
                    setServingLineIcon(vi.findViewById(R.id.picto_single), 'p')
                }
            }
            val places = vi.findViewById<TextView>(R.id.place)
            places.text = locationItem.place
            // The distance from the user's position is set only when one was passed in; otherwise
            // the distance view keeps its layout default.
            if (currentLocation != null) {
                val locationA = AndroidLocation("Location A")
                locationA.latitude = currentLocation!!.latitude
                locationA.longitude = currentLocation!!.longitude
                val locationB = AndroidLocation("Location B")
                locationB.latitude = locationItem.latitude
                locationB.longitude = locationItem.longitude
                val distanceInMeters = locationA.distanceTo(locationB)
                val app = getApp(this@SearchActivity)
                val formatters = app.formatters
                val distanceString = formatters.formatDistance(distanceInMeters.toDouble())
                distance.text = distanceString
            }
            // Appends the house number after a space when present. For example, name "Hauptstr"
            // and number "5" give "Hauptstr 5", while a null number leaves just the name.
            var titleText = locationItem.name
            titleText += if (locationItem.houseNumber != null) " " + locationItem.houseNumber else ""
            title.text = titleText

            return vi
        }
    }

    /**
     * Reads the row from the list's adapter by position. It logs the typed text and its length as
     * analytics, returns the location and closes the screen.
     */
    private fun onLocationClicked(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Analytics.logSearchTerm(searchBox!!.text.toString())
        val loc = listView!!.adapter.getItem(position) as Location
        Analytics.trackEvent(
            "trip_search",
            if (loc.locationType != null) loc.locationType!!.name else "",
            Integer.toString(searchBox!!.text.toString().length)
        )
        ScreenNavigator.returnLocationResult(loc, this,  resultRequested , resultCode)
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(App.wrapWithLanguage(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ThemeHelper.applySystemNightMode(newConfig.uiMode, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.trackScreen("location_search")
        repository = ServiceLocator2.getLocations()
        setContentView(R.layout.activity_search)
        val intent = intent
        val extras = intent.extras
        // Intent extras must be present, since !! throws otherwise. A missing inner bundle only
        // falls back to defaults with no position and no remote search.
        val extrasBundle = extras!!.getBundle(GeneralExtrasKeys.extrasKey)
        if (extrasBundle == null) {
            query = ""
            includeCurrentPosition = false
            currentLocation = null
            resultCode = 0
        } else {
            resultCode = extrasBundle.getInt(AddressSearchExtrasKeys.requestCodeKey)
            query = extrasBundle.getString(AddressSearchExtrasKeys.queryKey)
            includeCurrentPosition = extrasBundle.getBoolean(AddressSearchExtrasKeys.addressAndPoiSearchAllowedKey)
            resultRequested = extrasBundle.getBoolean(AddressSearchExtrasKeys.isBringMeHomeFavoriteKey)
            showShortcuts = extrasBundle.getBoolean(AddressSearchExtrasKeys.showMyPlacesKey)
            // The position is read untyped and cast, so anything stored under this key must be an
            // android Location.
            val positionObject = extrasBundle[GeneralExtrasKeys.userPositionKey]
            if (positionObject != null) {
                currentLocation = positionObject as AndroidLocation?
            }
        }
        searchBox = findViewById(R.id.search_box)
        // A blank query, or one containing the localized current-position label, starts with the
        // nearby list. Any other query starts with repository matches.
        if (query == null || query!!.isBlank()) {
            results.addAll(buildResultList())
        } else {
            val currentLocationString = getString(R.string.current_position)
            if (!query!!.contains(currentLocationString)) {
                        results.addAll(repository!!.search(query!!))
            } else {
                results.addAll(buildResultList())
            }
        }


        searchBox!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_box_end_icon, 0)
        searchBox!!.setOnCloseDesiredListener(object : OnCloseDesiredListener {
            override fun onCloseDesired(): Boolean {
                finish()
                return true
            }
        })
        val shortcutsView = findViewById<MyPlacesShortcutsView>(R.id.my_places_shortcuts)
        // Without the address-and-POI flag the shortcuts view drops its adapter. It is also hidden
        // when shortcuts were not requested or it has nothing to show.
        if (!includeCurrentPosition) {
            shortcutsView.releaseAdapter()
        }
        if (!showShortcuts || shortcutsView.isEmpty()) {
            shortcutsView.setVisibility(View.GONE)
        }
        // Choosing a shortcut returns its converted location through the same path as a list row.
        shortcutsView.setMyPlacesShortcutItemClickedClickListener(object : MyPlaceClickListener {
            override fun onMyPlaceClicked(myPlace: MyPlaceEntity) {
                Analytics.logSearchTerm(searchBox!!.text.toString())
                val loc = myPlace.toLocation()
                ScreenNavigator.returnLocationResult(loc, this@SearchActivity, resultRequested, resultCode)
                finish()
            }
        })
        listView = findViewById(R.id.search_results)
        // Hides the keyboard as soon as the list starts moving, so results are not covered while
        // scrolling.
        listView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    val imm = this@SearchActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(searchBox!!.windowToken, 0)
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}
        })
        // The adapter must be set before the watcher is registered and before setText below,
        // because onTextChanged calls adapter!!.
        adapter = LocationAdapter(this, results)
        listView!!.setAdapter(adapter)
        searchBox!!.addTextChangedListener(SearchTextWatcher())
        listView!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onLocationClicked(parent, view, position, id)
            }
        })
        // The watcher is already attached, so setText fires onTextChanged. That clears and
        // recomputes results, and may schedule a remote search, which replaces the list filled
        // earlier. A query equal to the current-position label skips this and keeps the nearby
        // list.
        if (query != getString(R.string.current_position)) {
            searchBox!!.setText(query?.trim() ?: "")
            searchBox!!.setCursorVisible(true)
            searchBox!!.moveCursorToEnd()
        }
    }

    /**
     * Cancels any pending remote search so no task posts results to a destroyed activity.
     */
    override fun onDestroy() {
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
        super.onDestroy()
    }

    /**
     * Lets SearchBox ask the screen to close; the implementation in onCreate finishes the activity
     * and reports true.
     */
    interface OnCloseDesiredListener {
        fun onCloseDesired(): Boolean
    }

    companion object {
        /** The search radius (degrees) around a position for nearby stations. */
        const val CLUSTER_OFFSET = 0.010
    }

}
