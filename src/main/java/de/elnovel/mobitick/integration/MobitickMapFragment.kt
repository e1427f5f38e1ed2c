/*
 * Shows stations as markers on a Google Map and lets the user pick one. Once the child map is
 * ready, every camera idle runs refreshMarker. That method drops markers that left the screen and
 * adds markers for visible stations from the stations list. It also asks the presenter to load
 * stations when the camera is more than 2000 from the last load position. The markers map ties
 * each drawn Marker to its station, and current holds the selected one, whose details fill the
 * bottom panel. Assigning stations redraws all markers and, the first time only, may select the
 * station at the initial position.
 */
package de.elnovel.mobitick.integration

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RawRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import de.elnovel.mobitick.api.MobitickGpsHandler
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.common.dpToPixel
import de.elnovel.mobitick.common.isNightModeEnabled
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.http.StationProductDto
import de.elnovel.mobitick.integration.databinding.MobitickMapFragmentBinding
import de.elnovel.mobitick.model.GeoPosition
import de.elnovel.mobitick.reactive.invokeOnMainThread
import de.elnovel.mobitick.view.map.DefaultMarkerIconAdapter
import de.elnovel.mobitick.view.map.MarkerIconAdapter
import de.elnovel.mobitick.view.widget.IconViewProduct
import de.elnovel.mobitick.view.widget.ProductIconView

/**
 * Camera target used when neither an initial position nor a GPS fix is available.
 */
private const val INITIAL_LATITUDE = 48.13723
private const val INITIAL_LONGITUDE = 11.575504
private const val INITIAL_ZOOM = 16f
private const val MIN_ZOOM_WITH_BIG_MARKER = 15f
private const val MIN_ZOOM_WITH_SMALL_MARKER = 14f
private const val NEARBY_MAX_DISTANCE_IN_METERS = 2000

fun fallbackInitialGpsPosition() =
    GeoPosition(INITIAL_LATITUDE, INITIAL_LONGITUDE)

/**
 * This uses Google Maps API.
 */
class MobitickMapFragment :
    Fragment(), OnMapReadyCallback {

    // Invoked through invokeOnMainThread right after onSelectStation, when the select button is
    // pressed. If it is null, nothing is invoked.
    var closeRequest: (() -> Unit)? = null

    // Supplies the normal and selected marker icons. It is set in onCreate and cleared in
    // onDestroy; after that, icon lookups return null and stations without an icon get no big
    // marker.
    var markerIconAdapter: MarkerIconAdapter? = null

    private lateinit var presenter: MobitickMapPresenter
    private lateinit var binding: MobitickMapFragmentBinding

    // Null until onMapReady, and each drawing method returns early while it is null.
    private var gmap: GoogleMap? = null

    // Maps each Marker on the map to its station. A marker has to leave the map and this map
    // together, as clearAllMarkers and removeNoLongerVisibleMarkers do.
    private var markers: MutableMap<Marker, StationDto> = mutableMapOf()
    // The selected marker, which shows the enlarged selected icon. Null when nothing is selected.
    private var current: Marker? = null

    private lateinit var gpsHandler: MobitickGpsHandler

    // Both are set by setInitialPosition, and only when both values are given. Together they form
    // the argument position used for the first camera target and for the one-time station
    // selection.
    private var initialLatitude: Double? = null
    private var initialLongitude: Double? = null

    // Makes selectStationByArgumentInitialPosition act only on the first stations assignment.
    private var performedInitialStationSelect: Boolean = false
    // Zoom of the last render. When it differs from the current zoom, every marker is rebuilt so
    // its icon size fits the new zoom.
    private var lastRenderZoom: Float? = null
    // Updated only when stations are assigned. Until then, each camera idle asks the presenter for
    // stations again.
    private var lastStationLoadPosition: GeoPosition? = null

    private var supportMapFragment: SupportMapFragment? = null

    /**
     * Can be used to set custom stations.
     */
    var stations: List<StationDto> = emptyList()
        set(value) {
            field = value
            // Old markers may belong to stations that are no longer in the list, so all of them go
            // before the redraw.
            clearAllMarkers()
            refreshMarker()
            // Recording the camera target here keeps refreshMarker from requesting this area again
            // until the camera moves more than 2000 away.
            lastStationLoadPosition = currentCameraPosition()
            selectStationByArgumentInitialPosition()
        }

    /**
     * Called with the id of the station the user selected.
     */
    var onSelectStation: (String) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so the icons are available before onMapReady draws the first markers.
        markerIconAdapter = DefaultMarkerIconAdapter(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = MobitickMapFragmentBinding.inflate(inflater, container, false)
        // the GPS handler is provided by the integrator's app or activity scope
        val services = ValviNor.services
        // The app scope is checked before the activity scope. If neither implements
        // MobitickGpsHandler, error() throws IllegalStateException and the view is not created.
        gpsHandler = when {
            services.integratorAppScope is MobitickGpsHandler ->
                services.integratorAppScope as MobitickGpsHandler
            services.integratorActivityScope is MobitickGpsHandler ->
                services.integratorActivityScope as MobitickGpsHandler
            else -> error("integrator not found for ${MobitickGpsHandler::class.java}")
        }
        presenter = MobitickMapPresenter(this)
        // Tapping the station name recenters on the selected marker. It does nothing before the
        // map is ready or when no marker is selected.
        binding.name.setOnClickListener {
            val current = this.current
            if (current != null) {
                gmap?.let { moveToMarker(it, current) }
            }
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        markerIconAdapter = null
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(map: GoogleMap) {
        this.gmap = map
        map.uiSettings.isMapToolbarEnabled = false

        try {
            // Throws SecurityException without location permission. The map then simply works
            // without the my-location layer.
            map.setMyLocationEnabled(true)
        } catch (ex: Exception) {
            // location permission error.
        }

        setGoogleMapsStyle(map)
        // The camera starts at the argument position, else at the GPS fix, else at the fallback,
        // always at zoom 16.
        updatePosition(map, getInitialPosition())
        map.setOnCameraIdleListener { refreshMarker() }
        map.setOnMarkerClickListener {
            onSelectedMarker(it)
            // Returning true consumes the click, so the map's default centering and info window do
            // not happen. Centering is left to the name tap.
            return@setOnMarkerClickListener true
        }
        map.setOnMapClickListener {
            onDeselectedCurrentMarker()
        }
        // Draws the first markers without waiting for a camera idle event.
        refreshMarker()
    }

    override fun onStop() {
        super.onStop()
        gpsHandler.onGpsPositionUpdate(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null cast throws if the layout has no fragment with this id or holds a fragment
        // of another type.
        supportMapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        supportMapFragment?.getMapAsync(this)
    }

    fun focusCurrentPosition() {
        // Without a GPS fix this does nothing.
        val position = gpsHandler.gpsPosition() ?: return
        gmap?.let { updatePosition(it, position) }
    }

    fun setInitialPosition(initialLatitude: Double?, initialLongitude: Double?) {
        // A half-given position never replaces the stored one. If the map is not ready yet,
        // onMapReady picks the values up later through getInitialPosition.
        if (initialLatitude == null || initialLongitude == null) {
            return
        }
        this.initialLatitude = initialLatitude
        this.initialLongitude = initialLongitude
        gmap?.let {
            updatePosition(it, GeoPosition(initialLatitude, initialLongitude))
        }
    }

    private fun isVisible(gmap: GoogleMap, position: GeoPosition): Boolean {
        val p = LatLng(position.latitude, position.longitude)
        return isVisible(gmap, p)
    }

    private fun isVisible(gmap: GoogleMap, position: LatLng): Boolean {
        // Checks against the currently visible bounds, so the result changes with every camera
        // move.
        return gmap.projection.visibleRegion.latLngBounds.contains(position)
    }

    private fun clearAllMarkers() {
        markers.forEach {
            it.key.remove()
        }
        markers.clear()
    }

    private fun currentCameraPosition(): GeoPosition? {
        val latitude = gmap?.cameraPosition?.target?.latitude ?: return null
        val longitude = gmap?.cameraPosition?.target?.longitude ?: return null
        return GeoPosition(latitude, longitude)
    }

    private fun getArgumentInitialPosition(): GeoPosition? {
        // getInitialPosition and the one-time selection treat a null result as meaning no argument
        // position was given.
        return GeoPosition.of(initialLatitude, initialLongitude)
    }

    private fun getInitialPosition(): GeoPosition {
        return getArgumentInitialPosition()
            ?: gpsHandler.gpsPosition()
            ?: fallbackInitialGpsPosition()
    }

    private fun getMarkerIcon(station: StationDto): BitmapDescriptor? {
        // Returns null when the adapter is gone or the drawable cannot be loaded.
        return markerIconAdapter?.getMarkerIcon(station)?.toBitmap()
    }

    private fun getMarkerIconSelected(station: StationDto): BitmapDescriptor? {
        // Drawn 1.35 times larger, so a 40 x 60 px drawable becomes 54 x 81 px.
        return markerIconAdapter?.getSelectedMarkerIcon(station)?.toBitmap(1.35f)
    }

    private fun moveToMarker(gmap: GoogleMap, marker: Marker) {
        // Keeps the current zoom when it is already 16 or closer, and otherwise zooms in to 16
        // while centering. At zoom 14.5 the camera animates to the marker at 16; at 17 it only
        // pans.
        val cameraUpdate = if (gmap.cameraPosition.zoom >= 16f) {
            CameraUpdateFactory.newLatLng(marker.position)
        } else {
            CameraUpdateFactory.newLatLngZoom(marker.position, 16f)
        }
        gmap.animateCamera(cameraUpdate)
    }

    private fun setGoogleMapsStyle(map: GoogleMap) {
        // The raw style is chosen by night mode. A resource that cannot be loaded is only logged,
        // and the map keeps its default style.
        try {
            @RawRes
            val style =
                if (requireContext().isNightModeEnabled()) de.elnovel.mobitick.R.raw.google_maps_style_darkmode
                else de.elnovel.mobitick.R.raw.google_maps_style_day
            val stylesOptions = MapStyleOptions.loadRawResourceStyle(requireContext(), style)
            map.setMapStyle(stylesOptions)
        } catch (ex: Exception) {
            Log.e("MobitickMapFragment", "Can't find style. Error: ", ex)
        }
    }

    private fun onDeselectedCurrentMarker() {
        // The details panel is hidden even when nothing was selected.
        binding.markerDetails.isVisible = false
        val currentMarker = this.current ?: return
        this.current = null
        // If the marker has meanwhile left markers, only the selection is cleared and no icon is
        // reset.
        markers[currentMarker]?.let { // reset unselected icon
            val icon = getMarkerIcon(it)
            if (icon != null) {
                currentMarker.setIcon(icon)
            }
        }
    }

    private fun onSelectedMarker(marker: Marker) {
        val previousCurrent = this.current
        // Switching to another marker gives the previous one its normal icon back. Tapping the
        // marker that is already selected skips this step.
        if (previousCurrent != null && previousCurrent != marker) { // reset unselected icon
            markers[previousCurrent]?.let { station ->
                val icon = getMarkerIcon(station)
                if (icon != null) {
                    this.current?.setIcon(icon)
                }
            }
        }
        // update selected marker icon
        markers[marker]?.let { station ->
            this.current = marker
            // The selected icon replaces the normal one, and the station details are filled in and
            // shown.
            marker.setIcon(getMarkerIconSelected(station))
            showStation(station)
        }
    }

    private fun refreshMarker() {
        val gmap = this.gmap ?: return
        val zoom = gmap.cameraPosition.zoom
        // Below zoom 14 no marker is drawn at all, and the method returns before any station
        // loading.
        if (zoom < 14) {
            clearAllMarkers()
            return
        } else if (zoom != this.lastRenderZoom) {
            clearAllMarkers()
        }
        this.lastRenderZoom = zoom
        val cameraPosition = currentCameraPosition() ?: return
        removeNoLongerVisibleMarkers()
        // From zoom 14 up to below 15 every station gets the small pin; at 15 and above each gets
        // its station icon.
        showVisibleMarkers(zoom < 15)
        // should load new stations
        this.lastStationLoadPosition.let {
            // Loads when nothing was loaded yet or the camera target is more than 2000 from the
            // last load position. A target 2500 away loads again, one 1500 away does not.
            if (it == null || cameraPosition.distanceBetween(it) > 2000) {
                presenter.loadStations(cameraPosition)
            }
        }
    }

    private fun removeNoLongerVisibleMarkers() {
        val gmap = this.gmap ?: return
        // remove markers that are no longer visible.
        markers.entries.toMutableList().apply {
            // Works on a copy of the entries, so removing from markers inside forEach does not
            // disturb the iteration.
            map { it.key }
                .filter { position ->
                    if (!isVisible(gmap, position.position)) {
                        return@filter true
                    }
                    return@filter false
                }
                .forEach {
                    it.remove()
                    markers.remove(it)
                }
        }
    }

    /** If the map fragment was opened by selecting a specific station we should select this station */
    private fun selectStationByArgumentInitialPosition() {
        if (performedInitialStationSelect) {
            return // Only perform this once initial stations were loaded
        }
        performedInitialStationSelect = true
        val argumentInitialPosition = getArgumentInitialPosition() ?: return
        // Needs an exact coordinate match, with no tolerance. The station's marker must also
        // already be drawn, which means zoom 14 or more and inside the visible region.
        val (marker) = markers.entries
            .firstOrNull { (_, station) ->
                station.latitude == argumentInitialPosition.latitude && station.longitude == initialLongitude
            }
            ?: return
        onSelectedMarker(marker)
    }

    private fun showStation(station: StationDto) {
        binding.name.text = station.name

        val formatter = ProductAttributeFormatter(requireContext())
        val place = station.place
        val zones =
            station.zoneRange?.let { formatter.formatZones(it.toList()) }
        // Place P and zones Z give "P, Z". Either one alone is shown by itself, and with neither
        // the line is empty.
        binding.placeZones.text = when {
            place != null && zones != null -> "$place, $zones"
            place != null -> place
            else -> zones ?: ""
        }
        binding.markerDetails.isVisible = true

        val products = station.products
        // With products, a new adapter and a horizontal layout manager are set on every selection.
        // Without them, the list is hidden.
        if (products != null) {
            binding.products.isVisible = true
            binding.products.setHasFixedSize(true)
            binding.products.adapter = ProductsAdapter(products.toList())
            binding.products.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        } else {
            binding.products.isVisible = false
        }

        // Each call replaces the earlier listener, so the button always confirms the station shown
        // last.
        binding.select.setOnClickListener {
            onSelectStation(station.id)
            closeRequest?.invokeOnMainThread()
        }
    }

    private fun showVisibleMarkers(showSmallIcons: Boolean) {
        val gmap = this.gmap ?: return

        // Stations that already have a marker inside the visible region.
        val visibleMarkerStations = markers
            .filter { (marker, _) -> isVisible(gmap, marker.position) }
            .map { it.value }

        // Stations with coordinates inside the visible region that have no marker yet. Stations
        // missing either coordinate never get a marker.
        val invisibleStations = stations.filter {
            val latitude = it.latitude
            val longitude = it.longitude
            if (latitude == null || longitude == null) return@filter false
            if (!isVisible(gmap, GeoPosition(latitude, longitude))) {
                return@filter false // not visible
            }
            !visibleMarkerStations.contains(it) // already rendered
        }

        invisibleStations.forEach {
            val latitude = it.latitude
            val longitude = it.longitude
            if (latitude == null || longitude == null) return@forEach
            val latLng = LatLng(latitude, longitude)

            // Small mode uses one shared pin for every station. The selected icon is reused only
            // in big mode, for the marker whose position exactly equals the current one.
            val options: MarkerOptions? = if (showSmallIcons) {
                MarkerOptions()
                    .position(latLng)
                    .icon(de.elnovel.mobitick.R.drawable.pin_small.toBitmap())
            } else {
                val icon = if (current?.position == latLng) {
                    getMarkerIconSelected(it)
                } else {
                    getMarkerIcon(it)
                }
                if (icon != null) {
                    MarkerOptions()
                        .position(latLng)
                        .icon(icon)
                } else {
                    // Without an icon, the station gets no marker on this pass and is tried again
                    // on the next refresh.
                    null
                }
            }
            options?.let { markerOptions ->
                val marker = this.gmap?.addMarker(markerOptions)
                if (marker != null) {
                    // Only markers that the map actually added are tracked.
                    markers[marker] = it
                }
            }
        }
    }

    // Treats the Int as a drawable resource id and renders it into an ARGB bitmap scaled by
    // scaleFactor. The toInt conversion truncates, so 33 px at 1.35 becomes 44.55 and then 44.
    private fun Int.toBitmap(scaleFactor: Float = 1f): BitmapDescriptor? {
        val drawable = ContextCompat.getDrawable(requireContext(), this) ?: return null
        val width = (drawable.intrinsicWidth * scaleFactor).toInt()
        val height = (drawable.intrinsicHeight * scaleFactor).toInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    private fun updatePosition(gmap: GoogleMap, position: GeoPosition) {
        val update = CameraUpdateFactory.newLatLngZoom(LatLng(position.latitude, position.longitude), 16f)
        // Jumps without animation and always resets the zoom to 16, which also triggers a camera
        // idle refresh.
        gmap.moveCamera(update)
    }

    private inner class ProductsAdapter(private val product: List<StationProductDto>) : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.mobitick_map_fragment_product, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return product.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val product = product[position]
            val view = holder.view as ViewGroup
            // Holder views are reused, so the old icon is removed before the new one is added.
            view.removeAllViews()

            val iconView = ProductIconView.create(requireContext(), IconViewProduct.valueOf(product.name))
            view.addView(iconView)

            // Layout params exist only after addView, which is why each icon is sized to 16 dp
            // square only afterwards.
            val lp = iconView.layoutParams
            lp.width = context!!.dpToPixel(16)
            lp.height = context!!.dpToPixel(16)
            iconView.layoutParams = lp
        }
    }
}
