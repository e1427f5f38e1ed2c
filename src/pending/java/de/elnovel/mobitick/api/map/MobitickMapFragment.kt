/*
 * Shows stations as markers on a Google map and hands a clicked station back to the host. Once the
 * child map is ready, the camera is placed, and every camera-idle event runs refreshMarker.
 * refreshMarker clears markers below a zoom threshold, drops markers that left the view, and draws
 * markers for visible stations. It also asks the presenter for stations once the camera has moved
 * far enough. Assigning the stations property redraws from scratch and records where the list was
 * loaded. The markers map ties each drawn marker to its station so info-window clicks can be
 * resolved, while a separate marker follows the GPS position between onStart and onStop.
 */
package de.elnovel.mobitick.api.map

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.isNightModeEnabled
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.http.StationProductDto
import de.elnovel.mobitick.model.GeoPosition
import de.elnovel.mobitick.reactive.invokeOnMainThread

/**
 * Fallback camera target, used by onMapReady only when neither the map initiator nor GPS provides
 * a position.
 */
private const val INITIAL_LATITUDE = 48.137230
private const val INITIAL_LONGITUDE = 11.575504
private const val INITIAL_ZOOM = 16f

/**
 * Zoom bands: below 14 no station markers are shown. From 14 up to below 15 (INITIAL_ZOOM minus
 * one), every station gets the small default icon. From 15 on, each station gets a
 * product-specific icon.
 */
private const val MIN_ZOOM_WITH_SMALL_MARKER = 14f
private const val MIN_ZOOM_WITH_BIG_MARKER = INITIAL_ZOOM - 1

/**
 * Reload threshold: refreshMarker asks the presenter for stations only when the camera centre is
 * more than this far from where the current list was loaded.
 */
private const val NEARBY_MAX_DISTANCE_IN_METERS = 2000

class MobitickMapFragment : Fragment(), OnMapReadyCallback {

    // Setting new stations redraws all markers
    var stations: List<StationDto> = emptyList()
        set(value) {
            field = value
            // Old markers are removed first, because showVisibleMarkers only adds markers and
            // never removes ones belonging to the previous list.
            clearAllMarkers()
            refreshMarker()
            // The load position is recorded after drawing, so later refreshes measure their
            // distance from the camera centre at the time this list arrived; it is null while the
            // map is not ready.
            lastStationLoadPosition = getCurrentCameraPosition()
        }

    private val presenter: MobitickMapPresenter =
        MobitickMapPresenter(this)

    private var currentLocation: Marker? = null
    private var lastStationLoadPosition: GeoPosition? = null
    private var lastRenderZoom: Float? = null

    /**
     * Maps each drawn station marker to its station. The current-location marker is never stored
     * here, so clicks on it are ignored and clearAllMarkers leaves it on the map.
     */
    private var markers: MutableMap<Marker, StationDto> = mutableMapOf()

    private var supportMapFragment: SupportMapFragment? = null
    private var gmap: GoogleMap? = null

    private val integrator = ValviNor.services.integrator
    private val mapInitiator = ValviNor.mapInitiator

    /**
     * Set this listener if you want to close the hosting activity.
     * This is usful if the station marker on the map is clicked.
     */
    var closeRequest: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.mobitick_map_fragment, container, false)
    }

    /**
     * Called once the child map is ready. The camera starts at the initiator's position, else the
     * current GPS fix, else the fallback constants. After that, camera-idle events refresh the
     * markers after each pan or zoom, and info-window clicks select the station.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        if (googleMap == null) {
            Log.e("MapFragment", "Google Maps initialization failed")
            return
        }
        gmap = googleMap
        val uiSettings = googleMap.uiSettings
        uiSettings.setMyLocationButtonEnabled(false)
        setDarkThemeOnNightMode(googleMap)
        updatePosition(mapInitiator?.getInitialPosition() ?: integrator.gpsPosition() ?: GeoPosition(INITIAL_LATITUDE, INITIAL_LONGITUDE))
        googleMap.setOnCameraIdleListener { refreshMarker() }
        googleMap.setOnInfoWindowClickListener { m -> selectStation(m) }

        // Draws markers for the starting camera right away instead of waiting for the first
        // camera-idle event.
        refreshMarker()
    }

    /**
     * Both steps are needed: removing only the map entries would leave markers drawn, and removing
     * only the markers would leave stale keys in markers.
     */
    private fun clearAllMarkers() {
        markers.keys.forEach {
            it.remove()
        }
        markers.clear()
    }

    override fun onStart() {
        super.onStart()
        // GPS updates are received only while started; onStop unregisters by passing null, and
        // presenter attach and detach are paired the same way.
        integrator.onGpsPositionUpdate { gps ->
            updateCurrentPosition(gps)
        }
        presenter.onAttached()
    }

    override fun onStop() {
        super.onStop()
        integrator.onGpsPositionUpdate(null)
        presenter.onDetached()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Finds the map child declared in the layout under R.id.map; getMapAsync later calls
        // onMapReady on this fragment.
        supportMapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        supportMapFragment?.getMapAsync(this)
    }

    /**
     * Recentres on the latest GPS fix at the initial zoom; does nothing without a fix or before
     * the map is ready.
     */
    fun focusCurrentPosition() {
        val position = integrator.gpsPosition()
        if (position != null) {
            updatePosition(position)
        }
    }

    /**
     * Returns the camera centre, or null while gmap is not set.
     */
    private fun getCurrentCameraPosition(): GeoPosition? {
        return gmap?.cameraPosition?.target?.latitude?.let {
            gmap?.cameraPosition?.target?.longitude?.let { it1 ->
                GeoPosition(
                    it,
                    it1
                )
            }
        }
    }

    /**
     * The first matching branch wins, so combinations are tested before single products. Example:
     * UBAHN, TRAM and SBAHN without BUS fail every three- and four-product branch (all need BUS)
     * and fail UBAHN+BUS, then match UBAHN+TRAM, giving station_ut. A station with null or
     * unlisted products gets null.
     */
    private fun getMarkerIcon(station: StationDto): BitmapDescriptor? {
        var resId = when {
            hasUbahn(station) && hasTram(station) && hasSbahn(station) && hasBus(station) -> R.drawable.station_ubts
            hasUbahn(station) && hasBus(station) && hasSbahn(station) -> R.drawable.station_ubs
            hasUbahn(station) && hasBus(station) && hasTram(station) -> R.drawable.station_ubt
            hasSbahn(station) && hasBus(station) && hasTram(station) -> R.drawable.station_bts
            hasUbahn(station) && hasBus(station) -> R.drawable.station_ub
            hasUbahn(station) && hasTram(station) -> R.drawable.station_ut
            hasTram(station) && hasSbahn(station) -> R.drawable.station_ts
            hasBus(station) && hasSbahn(station) -> R.drawable.station_bs
            hasBus(station) && hasTram(station) -> R.drawable.station_bt
            hasUbahn(station) -> R.drawable.station_u
            hasTram(station) -> R.drawable.station_t
            hasSbahn(station) -> R.drawable.station_s
            hasBahn(station) -> R.drawable.station_z
            hasBus(station) -> R.drawable.station_b
            hasSchiff(station) -> R.drawable.station_f
            else -> null
        }


        // The drawable is decoded on every call, which happens once per drawn station in big-icon
        // mode.
        return resId?.let {
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(resources, it)
            )
        }
    }

    /**
     * Each product check treats null products as not having the product.
     */
    private fun hasBahn(station: StationDto): Boolean {
        return station.products?.contains(StationProductDto.BAHN) ?: false
    }

    private fun hasBus(station: StationDto): Boolean {
        return station.products?.contains(StationProductDto.BUS) ?: false
    }

    private fun hasSbahn(station: StationDto): Boolean {
        return station.products?.contains(StationProductDto.SBAHN) ?: false
    }

    private fun hasSchiff(station: StationDto): Boolean {
        return station.products?.contains(StationProductDto.SCHIFF) ?: false
    }

    private fun hasTram(station: StationDto): Boolean {
        return station.products?.contains(StationProductDto.TRAM) ?: false
    }

    private fun hasUbahn(station: StationDto): Boolean {
        return station.products?.contains(StationProductDto.UBAHN) ?: false
    }

    /**
     * Runs on every camera-idle event and on each new station list. A missing camera position
     * counts as zoom 0. Example: at zoom 13.5 all markers are cleared and nothing is loaded; at
     * 14.5 small icons are used; at 16 product icons are used.
     */
    private fun refreshMarker() {
        gmap?.let { googleMap ->
            val zoom = googleMap.cameraPosition?.zoom ?: 0f
            // Minimum zoom to show the marker
            if (zoom < MIN_ZOOM_WITH_SMALL_MARKER) {
                clearAllMarkers()
                return
            }
            // Any zoom change, even within one band, redraws all markers, so the icon style always
            // matches the current band.
            if (zoom != lastRenderZoom) {
                clearAllMarkers()
            }

            lastRenderZoom = zoom

            val position = getCurrentCameraPosition() ?: return

            // Markers that scrolled out of view are dropped before drawing, so markers holds only
            // markers inside the visible bounds.
            removeNoLongerVisibleMarkers()
            // Below the zoom for big markers only the small markers are shown
            val showSmallIconsOnly = zoom < (MIN_ZOOM_WITH_BIG_MARKER)
            showVisibleMarkers(showSmallIconsOnly)

            // Stations are requested on the first refresh before any list arrived. After that,
            // they are requested only once the camera centre moves more than 2000 m from the last
            // load position; smaller pans just redraw from the current list.
            if (lastStationLoadPosition == null || position.distanceBetween(lastStationLoadPosition!!) > NEARBY_MAX_DISTANCE_IN_METERS) {
                presenter.loadStations(position)
            }
        }
    }

    private fun removeNoLongerVisibleMarkers() {
        gmap?.let { googleMap ->
            val noLongerVisibleMarkers =
                this@MobitickMapFragment.markers.keys.filter { marker ->
                    !isVisible(
                        googleMap,
                        marker.position
                    )
                }
            noLongerVisibleMarkers.forEach { marker ->
                marker.remove()
                this@MobitickMapFragment.markers.remove(marker)
            }
        }
    }

    /**
     * Markers not in markers, such as the current-location marker, are ignored. Otherwise the
     * initiator receives the station before closeRequest is posted to the main thread.
     */
    private fun selectStation(m: Marker) {
        val station = markers[m]
        if (station != null) {
            mapInitiator?.selectStation(station)
            closeRequest?.let { invokeOnMainThread(it) }
        }
    }

    /**
     * Applies the raw map style only in night mode; if loading or applying it throws, the error is
     * logged and the default style stays.
     */
    private fun setDarkThemeOnNightMode(googleMap: GoogleMap) {
        val ctx = requireContext()
        if (ctx.isNightModeEnabled()) {
            try {
                googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                        context, R.raw.style_json
                    )
                )
            } catch (e: Exception) {
                Log.e("MobitickMapFragment", "Can't find style. Error: ", e)
            }
        }
    }

    /**
     * Adds markers only for stations that have both coordinates, lie inside the visible bounds and
     * are not already among the stations of visible markers, so repeated idle events at one zoom
     * don't stack duplicates.
     */
    private fun showVisibleMarkers(showSmallIconsOnly: Boolean) {
        gmap?.let { googleMap ->
            val visibleMarkers =
                markers.filter { (marker, _) ->
                    isVisible(
                        googleMap,
                        marker.position
                    )
                }.map { (_, station) -> station }

            val stationsToDraw = stations.filter { station ->
                station.latitude?.let {
                    station.longitude?.let { it1 ->
                        isVisible(
                            googleMap,
                            GeoPosition(it, it1)
                        )
                    } ?: false
                } ?: false && !visibleMarkers.contains(station)
            }

            // The small icon is decoded once per call and shared by every small marker drawn in
            // it.
            val normalMarkerIcon: BitmapDescriptor =
                BitmapFactory.decodeResource(resources, R.drawable.station_default_small)
                    .let {
                        BitmapDescriptorFactory.fromBitmap(
                            it
                        )
                    }

            stationsToDraw
                .forEach { station ->
                    val geoPos = station.latitude?.let {
                        station.longitude?.let { it1 ->
                            LatLng(
                                it,
                                it1
                            )
                        }
                    }
                    if (geoPos != null) {
                        // Small icons are centred on the station, while product icons sit with
                        // their bottom-right corner on it. In product-icon mode, a station for
                        // which getMarkerIcon returns null gets no marker.
                        val options = if (showSmallIconsOnly) MarkerOptions()
                            .position(geoPos)
                            .icon(normalMarkerIcon)
                            .anchor(0.5f, 0.5f)
                            .title(station.name)
                        else
                            getMarkerIcon(station)?.let { icon ->
                                MarkerOptions()
                                    .position(geoPos)
                                    .icon(icon)
                                    .anchor(1.0f, 1.0f)
                                    .title(station.name)
                            }

                        if (options != null) {
                            // Only markers the map actually created are recorded.
                            val marker = googleMap.addMarker(options)
                            if (marker != null) {
                                markers[marker] = station
                            }
                        }
                    }
                }
        }
    }

    /**
     * Null removes the location marker; the first fix creates it and later fixes only move it. If
     * the map is not ready, no marker is created and the next fix tries again.
     */
    private fun updateCurrentPosition(gps: GeoPosition?) {
        if (gps == null) {
            currentLocation?.remove()
            currentLocation = null

        } else {
            val geoPos = LatLng(gps.latitude, gps.longitude)

            if (currentLocation == null) {
                val newCurrentLocationIcon: BitmapDescriptor =
                    BitmapFactory.decodeResource(resources, R.drawable.mylocation)
                        .let {
                            BitmapDescriptorFactory.fromBitmap(
                                it
                            )
                        }

                gmap?.addMarker(
                    MarkerOptions()
                        .position(geoPos)
                        .icon(newCurrentLocationIcon)
                        .anchor(0.5f, 0.5f)
                )?.let { m ->
                    currentLocation = m
                }
            } else {
                currentLocation?.position = geoPos
            }


        }
    }

    /**
     * Jumps without animation and always resets the zoom to INITIAL_ZOOM (16), which lies in the
     * product-icon band; does nothing before onMapReady sets gmap.
     */
    private fun updatePosition(position: GeoPosition) {
        // Move the camera to the new position with the initial zoom
        gmap?.let {
            val center = CameraUpdateFactory.newLatLngZoom(
                LatLng(position.latitude, position.longitude),
                INITIAL_ZOOM
            )

            it.moveCamera(center)
        }

    }

    fun isVisible(map: GoogleMap, position: GeoPosition): Boolean {
        return isVisible(map, LatLng(position.latitude, position.longitude))
    }

    /**
     * Tests against the bounding box of the visible region, so with a tilted or rotated camera a
     * point inside the box but outside the screen area still counts as visible.
     */
    fun isVisible(map: GoogleMap, position: LatLng): Boolean {
        // Get the the area visible in the current camera position of the map fragment
        val visibleRegion = map.projection.visibleRegion

        // Check if the position is within the bounds of the visible region
        return visibleRegion.latLngBounds.contains(position)
    }
}
