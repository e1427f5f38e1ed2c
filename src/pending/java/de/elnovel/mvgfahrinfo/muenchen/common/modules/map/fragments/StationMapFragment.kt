/*
 * Shows a Google map of stations with toggle buttons for bike and rail-line overlays, the user's
 * own position, and info windows that either lead into departure or trip search or open bike
 * details. onCreateView reads the navigation arguments and requests the map asynchronously, and
 * onMapReady then places the camera, registers one drawer per overlay kind and starts a polling
 * check for the map-load timeout. The drawers share one MapConfig: each toggle changes it and
 * broadcasts it to every drawer, and camera moves and the load event are forwarded to all of them
 * the same way. A back press or a navigation away stops the timeout polling and the drawers' tasks
 * and hides the progress indicator.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.fragments

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.listeners.BackPressedListener
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location as ModelLocation
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.LocationSelectorType
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Locations
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeature
import de.elnovel.mvgfahrinfo.muenchen.common.modules.location.LocationAwareFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.location.MyLocationManager
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.CameraPositionHelper
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapConfig
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapInitState
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.Markers
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.SwitchButton
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer.BikesAndBikeStationMapDrawer
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer.LinesMapDrawer
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer.MapDrawer
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer.StationDataMapDrawer
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator

import java.util.Date

import org.apache.commons.lang3.StringUtils

import timber.log.Timber

class StationMapFragment : LocationAwareFragment(), Navigator.NavigationListener, BackPressedListener, OnMapReadyCallback {

    companion object {
        private val TAG = StationMapFragment::class.java.name


        /**
         * Timeout in milliseconds, compared against the difference of two Date().time readings, so
         * 90000 means the error dialog appears once 90 seconds pass without the map-loaded
         * callback.
         */
        private var MAX_WAITING_TIME_FOR_LOADING_GOOGLE_MAP = 90000
    }

    private var map: GoogleMap? = null
    /**
     * Keyed by drawer class, so each overlay kind is held at most once; it is filled in onMapReady
     * and iterated for config changes, camera moves, load and stopTasks.
     */
    private var markerProvidersMap: MutableMap<Class<out MapDrawer>, MapDrawer>? = null
    private var rootView: View? = null
    private var myLocation: Circle? = null
    private var myLocationCentrum: Marker? = null
    private var locationManager: MyLocationManager? = null
    /**
     * Request code from the arguments that decides what a click on a station info window does; it
     * is -1 when the argument is absent.
     */
    private var resultCode: Int? = null
    /**
     * When false, clicks on the own-location info window are ignored and its title is not
     * underlined.
     */
    private var myLocationClickable: Boolean = false

    private var mapConfig: MapConfig? = null
    lateinit var initState: MapInitState
    /**
     * Set only by the map-loaded callback; it ends the timeout polling and must be false until
     * then.
     */
    private var mapLoaded = false
    private var mapLoadStarted: Long = 0

    private var timeoutHandler: Handler? = null
    private var stopFerrisWheelRotation: Runnable? = null
    /**
     * Posts message 1 to mHandler instead of checking directly, so each poll runs as check,
     * postDelayed 250 ms, message, check again.
     */
    private val mapTimeoutCheckerRunnable = object : Runnable {
        override fun run() {
            mHandler.obtainMessage(1).sendToTarget()
        }
    }

    /**
     * Every message is handled the same way and its what value is not inspected.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            checkMapLoadingForTimeout()
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        markerProvidersMap = HashMap()
        // Whether the bike feature is enabled in the preferences decides the default overlay
        // configuration.
        mapConfig = MapConfig.defaultCfg(PreferencesRepository.isBikeFeatureActive(activity!!))
        locationManager = (activity!!.application as App).myLocationManager

        timeoutHandler = Handler()

        EventTracker.trackScreen("station_map")
    }

    override fun onDestroy() {
        // The ?. call skips this when no Wiesn marker was added, because only onMapReady assigns
        // the runnable.
        stopFerrisWheelRotation?.run()
        super.onDestroy()
    }

    /**
     * {@inheritDoc}
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Moves the camera without animation to the last known position; with no position nothing
        // moves, but the item still counts as handled because true is returned.
        return if (item.itemId == R.id.action_mylocation) {
            val location = locationManager!!.getLastKnownUserPosition()
            if (location != null) {
                val myNewLatLng = LatLng(location.latitude, location.longitude)

                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(myNewLatLng, CameraPositionHelper.INITIAL_ZOOM_LEVEL))
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * LocationManager settings for own location
     */
    override fun createLocationRequest(): LocationRequest {
        // Balanced-power updates at an interval of 10 * 1000 = 10000 ms, that is every 10 seconds.
        return LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setInterval(10 * 1000)
    }

    /**
     * Draws a circle and a marker at the own position
     * @param myLatLng
     */
    private fun drawMyLocation(myLatLng: LatLng) {

        val strokeColor = Color.argb(255, 0, 153, 255) //Blue outline
        val shadeColor = Color.argb(60, 0, 153, 255) //Translucent blue fill

        // Removing the previous circle and marker keeps a single own-location pair on the map
        // across repeated updates.
        if (myLocation != null) {
            myLocation!!.remove()
        }
        if (myLocationCentrum != null) {
            myLocationCentrum!!.remove()
        }

        // A 40 m circle with a fill alpha of 60 out of 255 behind the marker, so the map stays
        // visible under it.
        myLocation = map!!.addCircle(CircleOptions()
                .center(myLatLng)
                .radius(40.0) // in meters
                .fillColor(shadeColor)
                .strokeColor(strokeColor)
                .strokeWidth(4f))

        // The snippet "current" is what the info window click passes to Navigator as the location
        // id when the own location is chosen.
        myLocationCentrum = Markers.addMyLocationMarkerToMap(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation))
                .position(myLatLng)
                .snippet("current")
                .title(getString(R.string.current_position)), map!!)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_stationmap_actions, menu)
    }

    /**
     * {@inheritDoc}
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // The item is shown only while a last known position exists; onLocationChanged calls
        // invalidateOptionsMenu so this check runs again after each update.
        if (locationManager != null && locationManager!!.getLastKnownUserPosition() != null) {
            val optionMenu = menu.findItem(R.id.action_mylocation)
            optionMenu.isVisible = true
        } else {
            val optionMenu = menu.findItem(R.id.action_mylocation)
            optionMenu.isVisible = false
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A second call returns the cached view without rereading the arguments or requesting the
        // map again.
        if (rootView != null) {
            return rootView
        }

        rootView = inflater.inflate(R.layout.station_map_fragment, container, false)

        (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(true)

        val args = arguments
        if (args != null) {
            // Falls back to -1 when the key is missing, the same value used when there are no
            // arguments at all.
            resultCode = args.getInt(Navigator.BundleKey.Shared.RESULT_CODE, -1)
            myLocationClickable = args.getBoolean(Navigator.BundleKey.Map.MY_LOCATION_CLICKABLE, false)
        } else {
            resultCode = -1
            myLocationClickable = false
        }

        // An empty Bundle stands in for missing arguments so the lateinit initState is always set
        // before onMapReady reads it.
        initState = MapInitState(args ?: Bundle())

        // Initializes Google Maps and requests the map asynchronously
        if (MapsInitializer.initialize(activity!!) != ConnectionResult.SUCCESS) {
            // Returning here means getMapAsync is never called, so onMapReady does not run and no
            // drawers are registered.
            showGoogleMapsInitError()
            return rootView
        }

        val mapFragment = childFragmentManager.findFragmentById(R.id.station_map) as SupportMapFragment
        // The saved state is forwarded to the child map fragment, and getMapAsync later delivers
        // the map to onMapReady.
        mapFragment.onCreate(savedInstanceState)
        mapFragment.getMapAsync(this)

        return rootView
    }

    override fun onMapReady(gm: GoogleMap) {
        map = gm

        //draw current location if available
        val mylocation = locationManager!!.getLastKnownUserPosition()
        if (mylocation != null) {
            drawMyLocation(LatLng(mylocation.latitude, mylocation.longitude))
        }

        val settings = map!!.uiSettings
        settings.isZoomControlsEnabled = false
        map!!.isTrafficEnabled = false

        configureInfoWindowBehaviour()
        val bikesSwitch = rootView!!.findViewById<View>(R.id.switch_bikes) as ImageView
        addBikeClickHandler(bikesSwitch)

        // With a station selection center, the camera starts two zoom levels out and the animation
        // below zooms in to INITIAL_ZOOM_LEVEL; otherwise it starts on the Munich center at that
        // level, so the animation leaves the zoom unchanged.
        initState.stationSelection?.mapCenter?.let {
            map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), CameraPositionHelper.INITIAL_ZOOM_LEVEL - 2))
        } ?: run {
            map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(Locations.MUNICH_CENTER, CameraPositionHelper.INITIAL_ZOOM_LEVEL))
        }
        map!!.animateCamera(CameraUpdateFactory.zoomTo(CameraPositionHelper.INITIAL_ZOOM_LEVEL))


        //StationMarker
        markerProvidersMap!![StationDataMapDrawer::class.java] = StationDataMapDrawer(map!!, activity!!)

        //Lines marker
        if (Config.getInstance().isServingLinePolygonesNeeded) {
            // The three line switches stay in their layout state unless this branch makes them
            // visible and attaches their handlers.
            val ubahn: ImageView = rootView!!.findViewById(R.id.switch_ubahn)
            ubahn.visibility = View.VISIBLE
            val sbahn: ImageView = rootView!!.findViewById(R.id.switch_sbahn)
            sbahn.visibility = View.VISIBLE
            val tram: ImageView = rootView!!.findViewById(R.id.switch_tram)
            tram.visibility = View.VISIBLE

            addUBahnClickHandler(ubahn)
            addSBahnClickHandler(sbahn)
            addTramClickHandler(tram)

            // Capacity 3 for the three line kinds; each SwitchButton pairs an ImageView with its
            // on and off drawables.
            val lines = HashMap<LinesMapDrawer.LineIdentifier, SwitchButton>(3)
            lines[LinesMapDrawer.LineIdentifier.U_BAHN] = SwitchButton(ubahn, R.drawable.switch_ubahn_on, R.drawable.switch_ubahn_off)
            lines[LinesMapDrawer.LineIdentifier.S_BAHN] = SwitchButton(sbahn, R.drawable.switch_sbahn_on, R.drawable.switch_sbahn_off)
            lines[LinesMapDrawer.LineIdentifier.TRAM] = SwitchButton(tram, R.drawable.switch_tram_on, R.drawable.switch_tram_off)
            markerProvidersMap!![LinesMapDrawer::class.java] = LinesMapDrawer(map!!, activity!!, lines)
        }


        //Radmarker
        markerProvidersMap!![BikesAndBikeStationMapDrawer::class.java] = BikesAndBikeStationMapDrawer(map!!, activity!!, SwitchButton(bikesSwitch, R.drawable.switch_rad_on, R.drawable.switch_rad_off))

        // The timer starts here, and the first check re-posts itself every 250 ms until the load
        // callback sets mapLoaded or the timeout passes.
        mapLoadStarted = Date().time
        checkMapLoadingForTimeout()
        map!!.setOnMapLoadedCallback {
            mapLoaded = true
            // The camera listener is attached only after the load, so drawers receive no camera
            // moves before their onLoaded call with initState.
            map!!.setOnCameraMoveListener { markerProvidersMap!!.values.forEach { it.onCameraMove() } }
            markerProvidersMap!!.values.forEach { it.onLoaded(initState) }
        }

        if (WiesnFeature.wiesnFeatureIsActive()) {
            // The returned runnable is kept so onDestroy can stop the wheel rotation.
            stopFerrisWheelRotation = Markers.addWiesnFerrisWheelMarkerToMap(map!!)

        }
    }

    /**
     * Shows an error message if the map has not loaded within the timeout,
     * otherwise checks again later while the map is still loading
     */
    private fun checkMapLoadingForTimeout() {
        // Example: started at t, still not loaded at t + 90001 ms shows the error and stops
        // polling; at t + 500 ms it posts another check; once mapLoaded is true neither branch
        // runs and polling ends.
        if (!mapLoaded && Date().time - mapLoadStarted > MAX_WAITING_TIME_FOR_LOADING_GOOGLE_MAP) {
            showGoogleMapsInitError()
        } else if (!mapLoaded) {
            timeoutHandler!!.postDelayed(mapTimeoutCheckerRunnable, 250)
        }
    }

    /**
     * Show an error dialog if google maps initialization failed.
     */
    private fun showGoogleMapsInitError() {
        // The dialog is shown only while attached, and an IllegalStateException thrown while
        // showing it is logged instead of propagated.
        if (!isDetached && activity != null) {
            try {
                val dialog = StyledDialog(activity!!, true)
                val okButton = DialogButton.neutral(getString(R.string.ok), object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // Confirming the error leaves the map screen through the activity's back
                        // handling.
                        activity!!.onBackPressed()
                    }
                })
                dialog.showDialog(
                        resources.getString(R.string.map_error_init_maps), okButton)
            } catch (e: IllegalStateException) {
                Timber.e(e, "Cannot show Google Maps initialization error.")
            }

        }
    }

    /**
     * Handler that implements custom infos to open in when click on marker
     */
    private fun configureInfoWindowBehaviour() {

        map!!.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoContents(marker: Marker): View? {

                // Getting view from the layout file
                if (StringUtils.isBlank(marker.title)) return null

                val v = activity!!.layoutInflater.inflate(R.layout.map_marker_infowindow_contents, null)
                val title = v.findViewById<View>(R.id.marker_title) as TextView
                val url = v.findViewById<View>(R.id.extlink_to_mvgmore_icon) as IconFontTextView

                // Bike and bike station titles get a prefix and the external-link icon, station
                // titles are underlined, and the own-location title only when clickable; any other
                // marker gets the inflated layout unchanged.
                if (Markers.isBike(marker)) {
                    title.text = resources.getString(R.string.fragment_stationmap__bike_marker_title_prefix) + marker.title
                    url.visibility = View.VISIBLE
                } else if (Markers.isBikeStation(marker)) {
                    title.text = resources.getString(R.string.fragment_stationmap__bikestation_marker_title_prefix) + marker.title
                    url.visibility = View.VISIBLE
                } else if (Markers.isStation(marker)) {
                    title.text = marker.title
                    title.paintFlags = title.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    url.visibility = View.GONE
                } else if (Markers.isMyLocation(marker)) {
                    title.text = marker.title
                    if (myLocationClickable) {
                        title.paintFlags = title.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    }
                    url.visibility = View.GONE
                } else if (Markers.isWiesnFerrisWheel(marker)) {
                    title.text = context!!.resources.getString(R.string.fragment_trip_search__wiesn_favorite_destination)
                    url.visibility = View.GONE
                }

                return v
            }

            override fun getInfoWindow(marker: Marker): View? {
                // Returning null keeps the default window frame, so only getInfoContents
                // customizes the window.
                return null
            }

        })

        map!!.setOnInfoWindowClickListener { marker ->
            val myLocationClicked = Markers.isMyLocation(marker)
            // Click on current location ?
            if (myLocationClicked && !myLocationClickable) {
                return@setOnInfoWindowClickListener
            }
            if (Markers.isStation(marker) || myLocationClicked) {

                // The snippet is passed as a location id: departure code opens departure search,
                // FROM sets it as trip origin, TO as destination, 0 just goes back, and any other
                // code such as -1 does nothing.
                val integer = resultCode
                if (integer == LocationSelectorType.DEPARTURE.resultRequestCode) {
                    Navigator.showDepartureSearch(marker.snippet, null, true, true, activity!!)

                } else if (integer == LocationSelectorType.FROM.resultRequestCode) {
                    Navigator.showTripSearchByIds(marker.snippet, null, true, true, activity!!)

                } else if (integer == LocationSelectorType.TO.resultRequestCode) {
                    Navigator.showTripSearchByIds(null, marker.snippet, true, true, activity!!)

                } else if (integer != null && integer.toInt() == 0) {
                    activity!!.onBackPressed()
                }
            } else if (Markers.isBike(marker) || Markers.isBikeStation(marker)) {
                // Bike markers open the external bike view at the marker's coordinates rather than
                // a search screen.
                Navigator.openMvgMore(marker.position.latitude, marker.position.longitude, activity!!)
            } else if (Markers.isWiesnFerrisWheel(marker)) {
                // no action for the Wiesn marker
            }
        }
    }

    /**
     * Builds a current-position origin and a Wiesn destination, both with id "-1", the destination
     * positioned by the Wiesn center coordinates, and opens trip search with them.
     */
    private fun showTripSearchScreenForWiesn() {
        val currentPositionLocation = ModelLocation("-1", context!!.getString(R.string.current_position))
        currentPositionLocation.locationType = ModelLocation.LocationType.CURRENT_POSITION
        val wiesnLocation = ModelLocation("-1", context!!.resources.getString(R.string.fragment_trip_search__wiesn_favorite_destination))
        wiesnLocation.latitude = (WiesnFeature.WIESN_CENTER_LATITUDE)
        wiesnLocation.longitude = (WiesnFeature.WIESN_CENTER_LONGITUDE)

        Navigator.showTripSearch(currentPositionLocation, wiesnLocation, false, false, false, activity!!)
    }

    /**
     * OnClickListener for Bike marker icon
     * @param switchButtonImgView
     */
    private fun addBikeClickHandler(switchButtonImgView: ImageView) {
        // The comparison with false inverts the flag; the config is marked user controlled and
        // every registered drawer receives the new config.
        switchButtonImgView.setOnClickListener {
            mapConfig!!.setUserControlled()
            mapConfig!!.setBikes(mapConfig!!.bikes == false)
            markerProvidersMap!!.values.forEach { it.onConfigChanged(mapConfig!!) }
        }
    }


    /**
     * OnClickListener for UBahn marker icon
     * @param switchButtonImgView
     */
    private fun addUBahnClickHandler(switchButtonImgView: ImageView) {
        // Same toggle pattern as the bike switch, applied to the U-Bahn flag.
        switchButtonImgView.setOnClickListener {
            mapConfig!!.setUserControlled()
            mapConfig!!.setLinesUbahn(mapConfig!!.linesUbahn == false)
            markerProvidersMap!!.values.forEach { it.onConfigChanged(mapConfig!!) }
        }
    }

    /**
     * OnClickListener for SBahn marker icon
     * @param switchButtonImgView
     */
    private fun addSBahnClickHandler(switchButtonImgView: ImageView) {
        // Same toggle pattern, applied to the S-Bahn flag.
        switchButtonImgView.setOnClickListener {
            mapConfig!!.setUserControlled()
            mapConfig!!.setLinesSbahn(mapConfig!!.linesSbahn == false)
            markerProvidersMap!!.values.forEach { it.onConfigChanged(mapConfig!!) }
        }
    }

    /**
     * OnClickListener for Tram marker icon
     * @param switchButtonImgView
     */
    private fun addTramClickHandler(switchButtonImgView: ImageView) {
        // Same toggle pattern, applied to the tram flag.
        switchButtonImgView.setOnClickListener {
            mapConfig!!.setUserControlled()
            mapConfig!!.setLinesTram(mapConfig!!.linesTram == false)
            markerProvidersMap!!.values.forEach { it.onConfigChanged(mapConfig!!) }
        }
    }


    /**
     * OnLocationChanged for own location marker
     */
    override fun onLocationChanged(newLocation: Location?) {
        // The menu is refreshed on every update, null included, so the my-location item follows
        // the last known position.
        activity!!.invalidateOptionsMenu()
        newLocation?.let {
            // current position changed
            val myNewLatLng = LatLng(it.latitude, it.longitude)

            // Updates arriving before onMapReady are not drawn; onMapReady draws the last known
            // position itself.
            if (map != null) drawMyLocation(myNewLatLng)
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onBackPressed(): Boolean {
        // Returns false so the back press is not consumed and normal back handling still runs
        // after the cleanup.
        stopRunningTasksAndRunnables()
        return false
    }

    /**
     * {@inheritDoc}
     */
    override fun beforeNavigate() {
        // Leaving through navigation runs the same cleanup as a back press.
        stopRunningTasksAndRunnables()
    }

    /**
     * Stops all still running AsyncTasks and Runnables (for cleanup before show new activity instance)
     */
    private fun stopRunningTasksAndRunnables() {

        // Removing the pending callback breaks the 250 ms polling chain.
        timeoutHandler!!.removeCallbacks(mapTimeoutCheckerRunnable)

        if (markerProvidersMap != null && !markerProvidersMap!!.isEmpty()) {
            markerProvidersMap!!.values.forEach { it.stopTasks() }
        }

        // Hides the progress indicator that onCreateView switched on.
        if (activity != null) {
            (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(false)
        }
    }
}
