/*
 * Shows a Google map with the user's position, station data, optional line overlays, bikes and a
 * connection drawer, and turns taps on marker info windows into search navigation. onCreateView
 * reads the arguments and requests the map asynchronously, and onMapReady draws the location dot,
 * wires the switch buttons and registers the drawers in markerProvidersMap, keyed by class. Once
 * the map reports it has loaded, each drawer gets onLoaded with a MapInitState and then every
 * camera change, while each switch button flips one flag in the shared mapConfig and pushes the
 * whole config to all drawers. A Handler loop polls every 250 ms until loading finishes and shows
 * an error dialog after the maximum wait. stopRunningTasksAndRunnables ends that loop and the
 * drawers' tasks on back press or before navigation.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.fragments

import android.app.Activity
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
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.LocationSelectorType
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Locations
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
import de.elnovel.mvgfahrinfo.muenchen.common.modules.location.LocationAwareFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.location.MyLocationManager
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.CameraPositionHelper
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapConfig
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapInitState
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.Markers
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.SwitchButton
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer.BikesAndBikeStationMapDrawer
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer.ConnectionMapDrawer
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer.LinesMapDrawer
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer.MapDrawer
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer.StationDataMapDrawer
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator

import java.util.Date
import java.util.HashMap

import org.apache.commons.lang3.StringUtils

class ConnectionMapFragment : LocationAwareFragment(), Navigator.NavigationListener, BackPressedListener, OnMapReadyCallback {

    /**
     * Built in onCreate from the default config, which depends on whether the bike feature is
     * active, and then changed in place by the switch handlers.
     */
    private var mapConfig: MapConfig? = null
    /**
     * Null until onMapReady, and many methods dereference it with !!, so they must only run after
     * the map has been delivered.
     */
    internal var map: GoogleMap? = null
    private var locationManager: MyLocationManager? = null
    /**
     * The circle and the marker below are always replaced together by drawMyLocation.
     */
    private var myLocation: Circle? = null
    private var myLocationCentrum: Marker? = null
    /**
     * Set to -1 when the key or the whole arguments bundle is absent, and matched against the
     * LocationSelectorType request codes when an info window is clicked.
     */
    private var resultCode: Int? = null
    private var myLocationClickable: Boolean = false

    /** Used to store the start time when trying to load google maps  */
    private var mapLoadStarted: Long = 0

    /** Used as a delayed handler to test for google map loading timeout  */
    private var timeoutHandler: Handler? = null

    /** Root view, reused when the view is created again  */
    private var rootView: View? = null

    /** Map drawers, keyed by their class  */
    internal var markerProvidersMap: MutableMap<Class<out MapDrawer>, MapDrawer>? = null

    /** Used to sign that the google map is loaded and ready for markers  */
    internal var mapLoaded: Boolean = false

    /** Runnable which checks if the google maps have loaded or if time is out  */
    private val mapTimeoutCheckerRunnable = Runnable { mHandler.obtainMessage(1).sendToTarget() }

    /** A [Handler] to run [checkMapLoadingForTimeout] on the UI thread  */
    var mHandler: Handler = object : Handler() {
        // The message content is ignored; the runnable sends what=1, and any message simply
        // triggers another timeout check on the UI thread.
        override fun handleMessage(msg: Message) {
            checkMapLoadingForTimeout()
        }
    }

    /**
     * Uses activity!!, so the fragment must already be attached; the drawer map and timeout
     * handler created here are required by onMapReady and stopRunningTasksAndRunnables.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        markerProvidersMap = HashMap()
        mapConfig = MapConfig.defaultCfg(PreferencesRepository.isBikeFeatureActive(activity!!))
        locationManager = (activity!!.application as App).myLocationManager

        timeoutHandler = Handler()
        EventTracker.trackScreen("connection_map")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_mylocation -> {
                // With no known position the tap does nothing, but it still returns true and so
                // counts as handled.
                val lastKnown = locationManager!!.getLastKnownUserPosition()
                if (lastKnown != null) {
                    val coord = LatLng(lastKnown.latitude, lastKnown.longitude)
                    map?.moveCamera(CameraUpdateFactory.newLatLngZoom(coord, CameraPositionHelper.INITIAL_ZOOM_LEVEL))
                }
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Balanced accuracy with a 10 000 ms interval, i.e. one update roughly every 10 s.
     */
    override fun createLocationRequest(): LocationRequest {
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(10 * 1000)
    }

    /**
     * Initializes/updates the blue dot indicating the current position of the user
     */
    private fun drawMyLocation(location: LatLng) {
        // Whatever the names say, red is the opaque stroke colour (0,153,255) and black is the
        // same RGB at alpha 60 of 255, used as the translucent fill.
        val red = Color.argb(255, 0, 153, 255)
        val black = Color.argb(60, 0, 153, 255)

        // The old shapes are removed first so repeated location updates do not stack circles and
        // markers on the map.
        if (myLocation != null) {
            myLocation!!.remove()
        }

        if (myLocationCentrum != null) {
            myLocationCentrum!!.remove()
        }

        // CircleOptions takes the radius in metres, so the ring spans 40 m around the position.
        myLocation = map!!.addCircle(CircleOptions().center(location)
                .radius(40.0)
                .fillColor(black)
                .strokeColor(red)
                .strokeWidth(4f))

        // The "current" snippet is what the info window click passes to Navigator as the station
        // id when the user picks their own location.
        myLocationCentrum = Markers.addMyLocationMarkerToMap(
                MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation))
                        .position(location)
                        .snippet("current")
                        .title(getString(R.string.current_position)),
                map!!)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_stationmap_actions, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The item is shown only when a last known position exists; onLocationChanged invalidates
        // the menu so this check runs again on every update.
        if (locationManager == null || locationManager!!.getLastKnownUserPosition() == null) {
            menu.findItem(R.id.action_mylocation).isVisible = false
        } else {
            menu.findItem(R.id.action_mylocation).isVisible = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A cached view is returned as is, so inflation, argument parsing and the map request
        // happen only on the first call.
        if (rootView != null) return rootView
        rootView = inflater.inflate(R.layout.station_map_fragment, container, false)
        (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(true)

        val arguments = arguments
        if (arguments != null) {
            resultCode = arguments.getInt(Navigator.BundleKey.Shared.RESULT_CODE, -1)
            myLocationClickable = arguments.getBoolean(Navigator.BundleKey.Map.MY_LOCATION_CLICKABLE, false)
        } else {
            resultCode = -1
            myLocationClickable = false
        }

        // If map initialisation fails, an error dialog is shown and getMapAsync is never called,
        // so onMapReady never runs and map stays null.
        if (MapsInitializer.initialize(activity!!) != ConnectionResult.SUCCESS) {
            showGoogleMapsInitError()
            return rootView
        }

        // The SupportMapFragment is embedded in the layout; it is given the saved state and
        // delivers onMapReady back to this fragment.
        val mapFragment = childFragmentManager.findFragmentById(R.id.station_map) as SupportMapFragment
        mapFragment.onCreate(savedInstanceState)
        mapFragment.getMapAsync(this)

        return rootView
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap

        val lastKnown = locationManager!!.getLastKnownUserPosition()

        if (lastKnown != null) {
            val coord = LatLng(lastKnown.latitude, lastKnown.longitude)
            drawMyLocation(coord)
        }

        map!!.uiSettings.isZoomControlsEnabled = false
        map!!.isTrafficEnabled = false

        configureInfoWindowBehaviour()

        //Buttons
        val switchBikesButton = rootView!!.findViewById<View>(R.id.switch_bikes) as ImageView
        addBikeClickHandler(switchBikesButton)
        // The camera jumps to Munich centre at the initial zoom, and the animateCamera call then
        // targets that same zoom level.
        map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(Locations.MUNICH_CENTER, CameraPositionHelper.INITIAL_ZOOM_LEVEL))
        map!!.animateCamera(CameraUpdateFactory.zoomTo(CameraPositionHelper.INITIAL_ZOOM_LEVEL))
        // markerProvidersMap is a HashMap, so the loops over its values do not follow this
        // registration order.
        markerProvidersMap!![StationDataMapDrawer::class.java] = StationDataMapDrawer(map!!, activity!!)

        // The line drawer and its three switch buttons are set up only when the config asks for
        // serving-line polygons; otherwise the buttons keep their layout visibility.
        if (Config.getInstance(activity!!).isServingLinePolygonesNeeded) {
            val switchUBahnButton = rootView!!.findViewById<View>(R.id.switch_ubahn) as ImageView
            val switchSBahnButton = rootView!!.findViewById<View>(R.id.switch_sbahn) as ImageView
            val switchTramButton = rootView!!.findViewById<View>(R.id.switch_tram) as ImageView

            switchUBahnButton.visibility = View.VISIBLE
            switchSBahnButton.visibility = View.VISIBLE
            switchTramButton.visibility = View.VISIBLE

            addUBahnClickHandler(switchUBahnButton)
            addSBahnClickHandler(switchSBahnButton)
            addTramClickHandler(switchTramButton)

            // Each line type maps to a SwitchButton holding its image view plus on and off
            // drawables.
            val switchButtonsMap = HashMap<LinesMapDrawer.LineIdentifier, SwitchButton>(3)
            switchButtonsMap[LinesMapDrawer.LineIdentifier.U_BAHN] = SwitchButton(
                    switchUBahnButton,
                    R.drawable.switch_ubahn_on,
                    R.drawable.switch_ubahn_off)
            switchButtonsMap[LinesMapDrawer.LineIdentifier.S_BAHN] = SwitchButton(
                    switchSBahnButton,
                    R.drawable.switch_sbahn_on,
                    R.drawable.switch_sbahn_off)
            switchButtonsMap[LinesMapDrawer.LineIdentifier.TRAM] = SwitchButton(
                    switchTramButton,
                    R.drawable.switch_tram_on,
                    R.drawable.switch_tram_off)
            markerProvidersMap!![LinesMapDrawer::class.java] = LinesMapDrawer(map!!, activity!!, switchButtonsMap)
        }

        markerProvidersMap!![BikesAndBikeStationMapDrawer::class.java] = BikesAndBikeStationMapDrawer(map!!, activity!!,
                SwitchButton(
                        switchBikesButton,
                        R.drawable.switch_rad_on,
                        R.drawable.switch_rad_off))
        markerProvidersMap!![ConnectionMapDrawer::class.java] = ConnectionMapDrawer(map!!, activity!!)

        val arguments = arguments
        // Unlike onCreateView, this requires the arguments bundle to be present.
        val state = MapInitState(arguments!!, app)

        //start timeout watcher
        mapLoadStarted = Date().time
        // Takes the start timestamp, then the first check schedules the repeating poll.
        checkMapLoadingForTimeout()

        // The camera listener is installed only inside the load callback, so drawers get
        // onCameraMove only after loading has been signalled, and onLoaded reaches every drawer
        // registered above.
        map!!.setOnMapLoadedCallback {
            mapLoaded = true
            map!!.setOnCameraChangeListener { _ ->
                for (drawer in markerProvidersMap!!.values) {
                    drawer.onCameraMove()
                }
            }

            //Initialise all map drawers
            for (drawer in markerProvidersMap!!.values) {
                drawer.onLoaded(state)
            }
        }
    }

    /**
     * Example: if loading began at time t and mapLoaded is still false after t+90 000 ms, the
     * error is shown once and nothing is reposted; before that, the runnable is reposted after 250
     * ms, sends message 1 to mHandler, and that calls back here. That allows about 360 rechecks.
     * Once mapLoaded becomes true neither branch runs, and the loop ends.
     */
    private fun checkMapLoadingForTimeout() {
        if (!mapLoaded && Date().time - mapLoadStarted > MAX_WAITING_TIME_FOR_LOADING_GOOGLE_MAP) {
            showGoogleMapsInitError()
        } else if (!mapLoaded) {
            //recheck in 250ms
            timeoutHandler!!.postDelayed(mapTimeoutCheckerRunnable, 250)
        }
    }

    /**
     * OK triggers the activity's back press, which leaves the map screen.
     */
    private fun showGoogleMapsInitError() {
        val dialog = StyledDialog(activity!!, true)
        val okBtn = DialogButton.neutral(getString(R.string.ok),
                DialogInterface.OnClickListener { di, i -> activity!!.onBackPressed() })
        dialog.showDialog(resources.getString(R.string.map_error_init_maps), okBtn)
    }

    private fun configureInfoWindowBehaviour() {
        map!!.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            // A blank title returns null, so no info window is shown. Markers matching none of the
            // four kinds still get the inflated layout with its default text.
            override fun getInfoContents(marker: Marker): View? {
                //no info window, no custom pin picture
                if (StringUtils.isBlank(marker.title)) {
                    return null
                }

                val view = activity!!.layoutInflater.inflate(R.layout.map_marker_infowindow_contents, null)
                val infoViewTitle = view.findViewById<View>(R.id.marker_title) as TextView
                val infoViewIcon = view.findViewById<View>(R.id.extlink_to_mvgmore_icon) as IconFontTextView

                if (Markers.isBike(marker)) {
                    infoViewTitle.text = resources.getString(R.string.fragment_stationmap__bike_marker_title_prefix) + marker.title
                    infoViewIcon.visibility = View.VISIBLE
                } else if (Markers.isBikeStation(marker)) {
                    infoViewTitle.text = resources.getString(R.string.fragment_stationmap__bikestation_marker_title_prefix) + marker.title
                    infoViewIcon.visibility = View.VISIBLE

                } else if (Markers.isStation(marker)) {
                    infoViewTitle.text = marker.title
                    // The underline marks the title as clickable; the my-location title gets it
                    // only when myLocationClickable is set.
                    infoViewTitle.paintFlags = infoViewTitle.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    infoViewIcon.visibility = View.GONE
                } else if (Markers.isMyLocation(marker)) {
                    infoViewTitle.text = marker.title
                    if (myLocationClickable) {
                        infoViewTitle.paintFlags = infoViewTitle.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    }
                    infoViewIcon.visibility = View.GONE
                }
                return view
            }

            override fun getInfoWindow(marker: Marker): View? {
                // Returning null keeps the default window frame, with the content supplied by
                // getInfoContents.
                return null //use default window frame
            }
        }
        )

        // Station and my-location markers are routed by resultCode: DEPARTURE opens a departure
        // search for the snippet, FROM uses the snippet as the trip origin, TO uses it as the
        // destination, and RESULT_CANCELED goes back. Any other code, including the default -1,
        // does nothing. Bike and bike-station markers open externally with their coordinates.
        map!!.setOnInfoWindowClickListener { marker ->
            val isMyLocation = Markers.isMyLocation(marker)
            if (isMyLocation && !myLocationClickable) {
                // My-location clicks are ignored entirely unless the arguments enabled them.
                return@setOnInfoWindowClickListener
            }

            if (Markers.isStation(marker) || isMyLocation) {
                if (resultCode != null && resultCode == LocationSelectorType.DEPARTURE.getResultRequestCode()) {
                    // activity is opened from departure
                    Navigator.showDepartureSearch(marker.snippet, null, true, true, activity!!)
                } else if (resultCode != null && resultCode == LocationSelectorType.FROM.getResultRequestCode()) {
                    // activity is opened from a search form
                    Navigator.showTripSearchByIds(marker.snippet, null, true, true, activity!!)
                } else if (resultCode != null && resultCode == LocationSelectorType.TO.getResultRequestCode()) {
                    // activity is opened from a search form
                    Navigator.showTripSearchByIds(null, marker.snippet, true, true, activity!!)
                } else if (resultCode != null && resultCode == Activity.RESULT_CANCELED) {
                    activity!!.onBackPressed()
                }
            } else if (Markers.isBike(marker) || Markers.isBikeStation(marker)) {
                //open bike or bike station in MVG More
                Navigator.openMvgMore(
                        marker.position.latitude,
                        marker.position.longitude,
                        activity!!
                )
            }
        }
    }

    private fun addBikeClickHandler(switchButtonImgView: ImageView) {
        switchButtonImgView.setOnClickListener {
            // The config is marked user-controlled before the flag changes, and a null flag counts
            // as false, so the first tap turns bikes on.
            mapConfig!!.setUserControlled()
            mapConfig!!.setBikes(!(mapConfig!!.bikes ?: false))

            // Every registered drawer receives the complete updated config, not just the changed
            // flag.
            for (drawer in markerProvidersMap!!.values) {
                drawer.onConfigChanged(mapConfig!!)
            }
        }

    }

    private fun addUBahnClickHandler(switchButtonImgView: ImageView) {
        switchButtonImgView.setOnClickListener {
            mapConfig!!.setUserControlled()
            // Same toggle pattern as bikes: null is treated as off, so the first tap turns U-Bahn
            // lines on.
            mapConfig!!.setLinesUbahn(!(mapConfig!!.linesUbahn ?: false))

            for (drawer in markerProvidersMap!!.values) {
                drawer.onConfigChanged(mapConfig!!)
            }
        }
    }

    private fun addSBahnClickHandler(switchButtonImgView: ImageView) {
        switchButtonImgView.setOnClickListener {
            mapConfig!!.setUserControlled()
            // Same toggle for S-Bahn lines, then the config is pushed to all drawers.
            mapConfig!!.setLinesSbahn(!(mapConfig!!.linesSbahn ?: false))

            for (drawer in markerProvidersMap!!.values) {
                drawer.onConfigChanged(mapConfig!!)
            }
        }
    }

    private fun addTramClickHandler(switchButtonImgView: ImageView) {
        switchButtonImgView.setOnClickListener {
            mapConfig!!.setUserControlled()
            // Same toggle for tram lines, then the config is pushed to all drawers.
            mapConfig!!.setLinesTram(!(mapConfig!!.linesTram ?: false))

            for (drawer in markerProvidersMap!!.values) {
                drawer.onConfigChanged(mapConfig!!)
            }
        }
    }

    override fun onLocationChanged(newLocation: Location?) {
        // The menu is invalidated on every update, even a null one, so the my-location item's
        // visibility is re-evaluated.
        activity!!.supportInvalidateOptionsMenu()
        // Location updates that arrive before onMapReady are not drawn; the dot appears on the
        // next update after the map exists.
        if (newLocation != null && map != null) {
            drawMyLocation(LatLng(newLocation.latitude, newLocation.longitude))
        }
    }

    /**
     * Cleans up first and then returns false, adding no other handling.
     */
    override fun onBackPressed(): Boolean {
        stopRunningTasksAndRunnables()

        return false
    }

    override fun beforeNavigate() {
        stopRunningTasksAndRunnables()
    }

    private fun stopRunningTasksAndRunnables() {
        // Removing the pending runnable ends the polling loop, but a message already queued on
        // mHandler can still run one more check.
        timeoutHandler!!.removeCallbacks(mapTimeoutCheckerRunnable)
        // Every drawer is asked to stop its tasks; the progress indicator switched on in
        // onCreateView is then hidden if an activity is still attached.
        markerProvidersMap?.let {
            if (!it.isEmpty()) {
                for (drawer in it.values) {
                    drawer.stopTasks()
                }
            }
        }
        if (activity != null) {
            (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(false)
        }
    }

    companion object {

        /**
         * Maximum wait for the map to load, in milliseconds (90 000 ms = 90 s).
         */
        private var MAX_WAITING_TIME_FOR_LOADING_GOOGLE_MAP = 90000

        private val TAG = ConnectionMapFragment::class.java.name
    }

}
