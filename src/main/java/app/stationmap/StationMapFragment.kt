/*
 * Shows a Google map inside a fragment and hands the loaded map to two MapScreen controllers,
 * which are stored by their class. Those controllers are a station marker manager and a layer
 * driven by a switch button. After onCreateView starts the MapView, onMapReady sets up the map,
 * registers the controllers and starts a polling watchdog. The watchdog runs through mainHandler,
 * refreshRunnable, refreshHandler and checkInitTimeout, and it stops when the map-loaded callback
 * sets mapReady or when the time limit passes. Events on the map go out to every controller. The
 * info-window adapter and the click listener pick what to show or open from the MarkerHelper
 * marker type and the request code taken from the arguments.
 */
package app.stationmap

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import location.tracking.AbstractLocationFragment
import location.tracking.LocationTracker
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import app.listeners.OnBackPressedListener
import app.map.ImageToggle
import app.map.MapArguments
import app.map.MapBoundsDistance
import app.map.MapConfig
import app.map.MarkerHelper
import app.telriro.TelriRoLayer
import app.telriro.MapScreen
import app.telriro.StationMarkerManager
import app.helpers.MapDefaults
import app.helpers.SelectorType
import app.prefs.AppPreferences
import navigation.ScreenNavigator
import feature.wiesn.WiesnFeatureManager
import timber.log.Timber
import analytics.Analytics
import dialogs.AlertBuilder
import dialogs.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import java.util.Date
import java.util.HashMap

/**
 * Counted from lastLoadTime; once more time than this has passed without the map-loaded callback,
 * checkInitTimeout shows the error dialog.
 */
private const val TIMEOUT_DELAY_MILLIS = 90_000L  // 90 seconds
/**
 * Time between watchdog checks; with the 90 second limit that gives about 90000 / 250 = 360 checks
 * before the error.
 */
private const val REFRESH_INTERVAL_MILLIS = 250L

/**
 * Displays Google Maps with various markers and configurable map layers.
 * Supports bike sharing information and responds to user interactions.
 */
class StationMapFragment : AbstractLocationFragment(), ScreenNavigator.Refreshable, OnBackPressedListener, OnMapReadyCallback {
    
    /**
     * Assigned only in onMapReady; code that may run earlier, such as the options menu, uses safe
     * calls on it.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Created in onCreate and filled in onMapReady; storing by class means putting the same class
     * again replaces the entry, and every broadcast loops over the values.
     */
    private var mapControllers: MutableMap<Class<out MapScreen>, MapScreen>? = null
    /**
     * Built in onCreate from the bike preference, then flipped by the switch button and pushed to
     * every controller.
     */
    private var filterState: MapConfig? = null
    /**
     * Set to INVALID_REQUEST_CODE when there are no arguments or the key is missing; the
     * info-window click uses it to choose which search to open.
     */
    private var requestCode: Int? = null
    private var locationTracker2: LocationTracker? = null
    /**
     * Kept after the first inflation, so later onCreateView calls return the same view and do not
     * set up the MapView again.
     */
    private var rootView: View? = null
    private var lastLoadTime: Long = 0
    /**
     * Becomes true only inside the map-loaded callback, which ends the watchdog polling.
     */
    private var mapReady = false
    /**
     * Set in onCreateView before getMapAsync, so onMapReady can read it; reading it before
     * onCreateView throws.
     */
    lateinit var initState: MapArguments
    private var mapView: MapView? = null
    /**
     * Filled only while the Wiesn feature is active; onDestroy runs it.
     */
    private var stopWiesnAnimation: Runnable? = null
    
    /**
     * Refreshing only tears down: it cancels the pending watchdog step, resets the controllers and
     * hides the progress bar.
     */
    override fun refresh() {
        releaseResources()
    }
    
    /**
     * The attachment check comes first because requireActivity throws when the fragment has no
     * activity; if showing the dialog throws IllegalStateException, that is logged, and the button
     * leaves the screen through the activity's back press.
     */
    private fun showMapInitError() {
        if (!isDetached && activity != null) {
            try {
                AlertBuilder(requireActivity(), true).showDialog(
                    resources.getString(R.string.map_error_title),
                    DialogButton.neutral(getString(R.string.map_error_button)) { _: DialogInterface, _: Int ->
                        requireActivity().onBackPressed()
                    }
                )
            } catch (e: IllegalStateException) {
                Timber.e(e, "Cannot show Google Maps initialization error.")
            }
        }
    }
    
    private fun releaseResources() {
        mainHandler.removeCallbacks(refreshRunnable)
        
        // The guard covers the time before onCreate and before onMapReady has registered any
        // controller.
        if (!mapControllers.isNullOrEmpty()) {
            for (mapScreen in mapControllers!!.values) {
                mapScreen.onMapReset()
            }
        }

        if (activity != null) {
            (activity as BaseFragmentActivity).setProgressBarVisible(false)
        }

    }
    
    override fun onLocationChanged(newLocation: android.location.Location?) {
        requireActivity().invalidateOptionsMenu()
    }
    
    // Priority 102: balanced power accuracy, interval of 10 seconds
    override fun createLocationRequest(): LocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setInterval(10000L)
    
    /**
     * Returning false leaves the back press unconsumed, so the activity still handles it in the
     * default way after the cleanup.
     */
    override fun onBackPressed(): Boolean {
        releaseResources()
        return false
    }
    
    /**
     * Runs before onCreateView and onMapReady, which both depend on the controller map and
     * filterState built here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mapControllers = HashMap()
        filterState = MapConfig.create(AppPreferences.isBikeFeatureActive(requireActivity()))
        locationTracker2 = getApp(requireActivity()).locationTracker
        Analytics.trackScreen("station_map")

    }
    
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_station_map, menu)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView != null) {
            return rootView
        }
        rootView = inflater.inflate(R.layout.fragment_station_map, container, false)
        (activity as BaseFragmentActivity).setProgressBarVisible(true)
        
        arguments?.let { bundle ->
            requestCode = bundle.getInt(ScreenNavigator.GeneralExtras.ScreenExtras.resultCodeKey, INVALID_REQUEST_CODE)
        } ?: run {
            requestCode = INVALID_REQUEST_CODE
        }
        initState = MapArguments(arguments ?: Bundle())
        
        // If Maps cannot initialize, the view comes back without a MapView: mapView stays null,
        // the lifecycle forwarding does nothing and onMapReady never runs.
        if (MapsInitializer.initialize(requireActivity()) != ConnectionResult.SUCCESS) {
            showMapInitError()
            return rootView
        }
        
        // Initialize MapView and register with the fragment
        mapView = rootView!!.findViewById(R.id.map_view)
        // MapView needs onCreate forwarded before getMapAsync, which later delivers the map to
        // onMapReady.
        mapView!!.onCreate(savedInstanceState)
        mapView!!.getMapAsync(this)
        
        return rootView
    }
    
    /**
     * Cancels both steps of the watchdog chain, the runnable waiting on mainHandler and message 1
     * waiting on refreshHandler, and stops the Wiesn animation before the MapView is destroyed.
     */
    override fun onDestroy() {
        mainHandler.removeCallbacks(refreshRunnable)
        refreshHandler.removeMessages(1)
        stopWiesnAnimation?.run()
        super.onDestroy()
        mapView?.onDestroy()
    }
    
    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }
    
    override fun onMapReady(gmap: GoogleMap) {
        googleMap = gmap
        
        // Configure map UI settings
        googleMap!!.uiSettings.isZoomControlsEnabled = false
        googleMap!!.isTrafficEnabled = false
        googleMap!!.isBuildingsEnabled = false
        
        // Apply custom map styling
        googleMap!!.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.nomap_style))

        // Tapping a place on the base map adds a marker through MarkerHelper; the
        // point-of-interest branches of the adapter and the click listener then handle it.
        googleMap!!.setOnPoiClickListener { pointOfInterest -> MarkerHelper.addPointOfInterestMarker(googleMap!!, pointOfInterest) }


        setupMapListeners()
        val switchButton = rootView!!.findViewById<ImageView>(R.id.switch_button)
        setupSwitchButton(switchButton)
        
        // Enable location layer if permission granted
        if (ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Draws the user's position but hides the built-in button; the location_item menu
            // entry moves the camera instead.
            googleMap!!.isMyLocationEnabled = true
            googleMap!!.uiSettings.isMyLocationButtonEnabled = false
        }
        
        // Set initial map position
        val minZoom = MapBoundsDistance.getMinZoom()
        
        // Uses the selection's center when there is one, otherwise the default Munich center, both
        // at the minimum zoom.
        if ((initState.selection != null) && (initState.selection!!.mapCenter != null)) {
            googleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(
                LatLng(initState.selection!!.mapCenter!!.latitude, initState.selection!!.mapCenter!!.longitude),
                minZoom
            ))
        } else {
            googleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(MapDefaults.munichCenter, minZoom))
        }
        
        // Starts from the position just set by moveCamera, so the animation zooms to level 17 over
        // the chosen center.
        googleMap!!.animateCamera(CameraUpdateFactory.zoomTo(17f))
        
        // Initialize map controllers
        mapControllers!!.put(StationMarkerManager::class.java, StationMarkerManager(googleMap!!, requireActivity()))
        
        // Wraps the same ImageView whose click listener setupSwitchButton installed, so
        // TelriRoLayer can change its drawable.
        val switchButtonHelper = ImageToggle(switchButton, R.drawable.switch_on, R.drawable.switch_off)
        mapControllers!!.put(TelriRoLayer::class.java, TelriRoLayer(googleMap!!, requireActivity(), switchButtonHelper))

        // The watchdog clock starts only after the controllers are registered.
        lastLoadTime = Date().time
        
        checkInitTimeout()
        
        // The camera-idle listener is attached only once the map has loaded, so controllers get no
        // onCameraIdle earlier; each of them receives setMapInitState just once, here.
        googleMap!!.setOnMapLoadedCallback {
            mapReady = true
            // Set up camera idle listener to notify all controllers
            googleMap!!.setOnCameraIdleListener {
                for (mapScreen in mapControllers!!.values) {
                    mapScreen.onCameraIdle()
                }
            }

            // First time instantiation
            for (mapScreen in mapControllers!!.values) {
                mapScreen.setMapInitState(initState)
            }
        }

        if (WiesnFeatureManager.wiesnFeatureIsActive()) {
            stopWiesnAnimation = MarkerHelper.addWiesnMarkers(googleMap!!)
        }
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.location_item -> {
                // The item is consumed even when there is no location, in which case the camera
                // does not move.
                locationTracker2!!.getLocation()?.let { location ->
                    googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        LatLng(location.latitude, location.longitude), 
                        MapBoundsDistance.getMinZoom()
                    ))
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Shown only when a tracker exists and has a location; onLocationChanged triggers a new
        // check through invalidateOptionsMenu.
        menu.findItem(R.id.location_item).isVisible = locationTracker2 != null && locationTracker2!!.getLocation() != null
    }
    
    override fun onResume() {
        // The MapView lifecycle has to be forwarded from the fragment; the safe calls make this do
        // nothing when Maps could not initialize.
        mapView?.onResume()
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    private fun setupSwitchButton(switchButtonImgView: ImageView) {
        switchButtonImgView.setOnClickListener {
            filterState!!.markModified()
            // Sets bikes active only when the current value is false, so false becomes true and
            // true becomes false.
            filterState!!.setBikesActivated(filterState!!.getBikesActivated() == false)

            // Apply the state change to all controllers
            for (mapScreen in mapControllers!!.values) {
                mapScreen.applyMapConfig(filterState!!)
            }
        }
    }

    private fun setupMapListeners() {
        // Custom info windows depending on the marker type
        googleMap!!.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoContents(marker: Marker): View? {
                return null
            }

            override fun getInfoWindow(marker: Marker): View? {
                if (marker.title.isNullOrBlank()) return null
                val positionView: View
                positionView = try {
                    val inflater = requireActivity().layoutInflater
                    inflater.inflate(R.layout.info_window, null)
                } catch (e: Exception) {
                    return null
                }

                val titleTextView = positionView.findViewById<TextView>(R.id.title_text)
                val explanationTextView = positionView.findViewById<IconFontTextView>(R.id.icon_view)
                // The first matching type wins. Top and bottom anchors get the from and to labels,
                // and a marker matching none keeps the layout's own text.
                if (MarkerHelper.isTopAnchored(marker)) {
                    titleTextView.text = resources.getString(R.string.route_from_label, marker.title)
                    explanationTextView.visibility = View.VISIBLE
                } else if (MarkerHelper.isBottomAnchored(marker)) {
                    titleTextView.text = resources.getString(R.string.route_to_label, marker.title)
                    explanationTextView.visibility = View.VISIBLE
                } else if (MarkerHelper.isInfoMarker(marker)) {
                    titleTextView.text = marker.title
                    titleTextView.paintFlags = titleTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    explanationTextView.visibility = View.GONE
                } else if (MarkerHelper.isCenterAnchored(marker)) {
                        titleTextView.text = marker.title
                        explanationTextView.visibility = View.GONE
                } else if (MarkerHelper.isWiesnMarker(marker)) {
                    // Wiesn markers always show the fixed unavailable text instead of their title.
                    titleTextView.text = requireContext().resources.getString(R.string.marker_unavailable)
                    explanationTextView.visibility = View.GONE

                } else if (MarkerHelper.isPointOfInterest(marker)) {
                    titleTextView.text = marker.title
                    titleTextView.paintFlags = titleTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    explanationTextView.visibility = View.GONE
                }


                return positionView
            }
        })

        // Opens the matching screen when an info window is tapped
        googleMap!!.setOnInfoWindowClickListener { marker ->
            if (MarkerHelper.isInfoMarker(marker)) {
                if (requestCode != null && requestCode == SelectorType.DEPARTURE.resultRequestCode) {
                    ScreenNavigator.openDepartureSearch(marker.snippet, null, false, true, requireActivity())
                } else if (requestCode != null && requestCode == SelectorType.FROM.resultRequestCode) {
                    ScreenNavigator.openTripSearchByIds(marker.snippet, null, true, true, requireActivity())
                } else {
                    ScreenNavigator.openTripSearchByIds(null, marker.snippet, true, true, requireActivity())
                }
            }else if (MarkerHelper.isTopAnchored(marker) || MarkerHelper.isBottomAnchored(marker)) {
                // The tag is turned into text; a marker without a tag gives the text "null".
                val refId = marker.tag.toString()
                ScreenNavigator.openCompanionAppMap(marker.position.latitude, marker.position.longitude, refId, requireActivity())
            }
            else if (MarkerHelper.isPointOfInterest(marker)) {
                // The Location is built from the marker itself, with the Maps marker id as its id.
                val poi = Location().apply {
                    latitude = marker.position.latitude
                    longitude = marker.position.longitude
                    name = marker.title
                    id = marker.id
                    locationType = Location.LocationType.POI
                }
                // With the FROM code the place becomes the origin; otherwise it becomes the
                // destination.
                if (requestCode != null && requestCode == SelectorType.FROM.resultRequestCode) {
                    ScreenNavigator.openTripSearch(
                        poi,
                        null,
                        true,
                        true,
                        false,
                        requireActivity(),
                        false
                    )
                } else {
                    ScreenNavigator.openTripSearch(
                        null,
                        poi,
                        true, true,
                        false,
                        requireActivity(),
                        false
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Stored when the arguments carry no result code.
         */
        private const val INVALID_REQUEST_CODE = -1
    }
    
    /**
     * Second step of the watchdog; it handles any message by running checkInitTimeout, and
     * onDestroy removes pending messages with what 1.
     */
    private val refreshHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            checkInitTimeout()
        }
    }
    
    /**
     * If 90100 ms have passed without mapReady, the error dialog shows and polling stops; at
     * exactly 90000 ms the strict comparison schedules one more check. Once mapReady is true,
     * nothing is scheduled and the chain ends.
     */
    private fun checkInitTimeout() {
        if (!mapReady && Date().time - lastLoadTime > TIMEOUT_DELAY_MILLIS) {
            showMapInitError()
        } else if (!mapReady) {
             // Retry after interval
            mainHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MILLIS)
        }
    }
    
    /**
     * Sends message 1 instead of calling checkInitTimeout directly, so onDestroy can also cancel
     * this step with removeMessages.
     */
    private val refreshRunnable = Runnable {
        refreshHandler.obtainMessage(1).sendToTarget()
    }
    
    /**
     * Main-looper handler that only holds the delayed refreshRunnable, which releaseResources and
     * onDestroy remove.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
}
