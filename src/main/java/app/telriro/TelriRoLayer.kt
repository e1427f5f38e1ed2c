package app.telriro

import android.app.Activity
import android.location.Location
import android.widget.Toast
import app.helpers.ToastFactory
import timber.log.Timber
import app.map.BitmapCache
import app.map.ImageToggle
import app.map.MapArguments
import app.map.MapBoundsDistance
import app.map.MapConfig
import app.map.MarkerHelper
import app.map.ZoomLevel
import app.vehicle.VehicleApi
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.SharingStation
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.Vehicle
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleResponse
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.model.Deeplink
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * This MapLayer implementation is responsible to load and place markers for "bike stations" and
 * "bikes". Both are loaded from the vehicle API. Additionally there is a [ImageToggle] button provided
 * which shows whether those markers are switched on or off.
 *
 * Logic:
 *      -> If the user wants to see bikes and bike stations then they
 *         are loaded at once.
 *      -> Bikes and stations marker are loaded at a certain map zoom step,
 *          if not then they are just set visible/invisible (see [setBikesVisible] and [setStationsVisible])
 *      -> Once the camera position changes so that the currently drawn circle does not fill
 *         the whole screen a new set of bike related markers is loaded. (f.e. moving map or zoom out)
 *
 * Limitations:
 *      -> A toast about failed loads is shown at most every 8 seconds and only
 *         for the first 50 failed loads in a row.
 */
internal class TelriRoLayer(map: GoogleMap, activity: Activity, private val switchButton: ImageToggle?) : ZoomStepScreen(map, activity) {

    private var mapConfig: MapConfig? = null
    private var loadCount = 0
    private var lastLoadTime: Date? = null
    private var lastTarget: LatLng? = null
    private var lastAgioInMeters: Float = 0.0f

    private var loadJob: Job? = null

    private val vehiclesClient = VehicleApi()

    private val stationMarkers: HashMap<String, Marker> = HashMap()
    private val bikeMarkers: HashMap<String, Marker> = HashMap()

    companion object {
        /**
         * Percentage by which we extend the circular area
         * around current camera target for which bikes/stations are loaded.
         */
        private const val AGIO_PERCENT = 0.4f
    }

    /**
     * @param now time of the current failed load
     * @return true if no load has failed before, or if fewer than 50 loads failed in a row
     * and the last failed load is more than 8 seconds ago.
     */
    private fun isReloadDue(now: Date): Boolean {
        if (lastLoadTime != null) {
            // Example: last failure at t=0 and this one at t=9000 ms with loadCount 3 gives true.
            // At t=5000 ms, or with loadCount 50, it gives false.
            return loadCount < 50 && now.time - lastLoadTime!!.time > 8000L
        }
        return true
    }

    /**
     * @param bikeStations [de.elnovel.mvgfahrinfo.muenchen.client.network.dto.SharingStation]s for which Marker
     * should be created.
     * @return [MarkerOptions] for the given list of [SharingStation]s
     */
    private fun createStationMarkerOptions(bikeStations: List<SharingStation>): List<MarkerOptions> {
        val options = ArrayList<MarkerOptions>()

        if (bikeStations.isNotEmpty()) {

            val stationWithBikesIconId: Int
            val emptyStationIconId: Int
            // Only SMALL has its own icons. Every other zoom step uses DEFAULT_ICON for both
            // station states.
            when (zoomStep) {
                ZoomLevel.SMALL -> {
                    stationWithBikesIconId = R.drawable.SMALL_STATION_WITH_BIKES_ICON
                    emptyStationIconId = R.drawable.SMALL_EMPTY_STATION_ICON
                }
                else -> {
                    stationWithBikesIconId = R.drawable.DEFAULT_ICON
                    emptyStationIconId = R.drawable.DEFAULT_ICON
                }
            }

            for (b in bikeStations) {
                val pos = LatLng(b.latitude, b.longitude)
                val markerOption = MarkerOptions().position(pos).title(b.name)
                // A count of zero or less gets the empty icon and "0". updateStationIcons later
                // compares against that same "0".
                if (b.vehicleCount > 0) {
                    markerOption.icon(loadIcon(stationWithBikesIconId))
                    markerOption.snippet(b.vehicleCount.toString())
                } else {
                    markerOption.icon(loadIcon(emptyStationIconId))
                    markerOption.snippet((0).toString())
                }
                options.add(markerOption)
            }
        }
        return options
    }

    /**
     * @param vehicles [Vehicle]s for which Marker
     * should be created.
     * @return [MarkerOptions] for the given list of [Vehicle]s
     */
    private fun createBikeMarkerOptions(vehicles: List<Vehicle>): List<MarkerOptions> {

        // Only BIKE vehicles get markers. Other types in the list are ignored.
        val bikes = vehicles.filter {it.type == VehicleType.BIKE }
        val options = ArrayList<MarkerOptions>()

        if (bikes.isNotEmpty()) {

            val iconResId = when (zoomStep) {
                ZoomLevel.SMALL -> R.drawable.SMALL_BIKE_ICON
                else -> R.drawable.DEFAULT_ICON
            }
            for (vehicle in bikes) {
                val pos = LatLng(vehicle.latitude, vehicle.longitude)
                options.add(MarkerOptions().position(pos).title(vehicle.externalId).icon(loadIcon(iconResId)))
            }
        }
        return options
    }

    /**
     * Consider both: [MapArguments.isIncludeStations] as well as [MapConfig.bikesActivated].
     * @return true if is display of bikes and stations are enabled.
     */
    private fun isBikesEnabled() = (mapConfig == null && mapInitState?.isIncludeStations ?: false) || true == mapConfig?.getBikesActivated()

    /**
     * Calculate the circle around current CameraPosition in which markers are loaded.
     * By that the maximal shown radius is extended by agio.
     * @param agioInPercent by which the circle marker area is
     * extended for loading.
     * @return Dimensions (radius, agioInMeters) set of the circle around current CameraPosition
     */
    private fun computeRadii(agioInPercent: Float) : Dimensions {
        val maxRadius = MapBoundsDistance.getDiagonalDistance(map).div(2)
        val extendedRadius = maxRadius.times(1 + agioInPercent)
        Timber.d(
            "Calculate dimensions for drawing bikes and bikestations. " +
                    "Screen diagonal=${maxRadius*2} , Radius (plus 20%)=$extendedRadius")
        // Example: a screen diagonal of 2000 m gives maxRadius 1000 m, extendedRadius 1400 m and
        // agioInMeters 400 m.
        return Dimensions(extendedRadius, extendedRadius - maxRadius)
    }

    /**
     * Update all icons of currently drawn bikes.
     * @param resourceId used for update.
     */
    private fun updateBikeIcons(resourceId: Int) {
        Timber.d("Change bike icons.")
        // map is used only for its side effect, and the resulting list is discarded.
        bikeMarkers.values.map { it.setIcon(loadIcon(resourceId)) }
    }

    /**
     * Update all icons of currently drawn bike stations.
     * @param emptyStationIconId used for update of bike stations without any free bikes
     * @param stationWithBikesIconId used for update of bike stations with at least one free bike
     */
    private fun updateStationIcons(emptyStationIconId: Int, stationWithBikesIconId: Int) {
        Timber.d("Change bike station icons.")
        stationMarkers.values.map {
            // Stations whose snippet is "0" get the empty icon, and all others get the
            // with-bikes icon.
            if ("0" == it.snippet) {
                it.setIcon(loadIcon(emptyStationIconId))
            } else {
                it.setIcon(loadIcon(stationWithBikesIconId))
            }
        }
    }

    /**
     * Visibility for stations markers.
     * @param visible indicates if a marker is visible on map.
     */
    private fun setStationsVisible(visible: Boolean) {
        Timber.d("Display bike stations. Visible: $visible")
        stationMarkers.values.map { it.isVisible = visible }
    }

    /**
     * Visibility for bike markers.
     * @param visible indicates if a marker is visible on map.
     */
    private fun setBikesVisible(visible: Boolean) {
        Timber.d("Display bikes. Visible: $visible")
        bikeMarkers.values.map { it.isVisible = visible }
    }

    /**
     * Start the loading of bikes and bike stations from the vehicle API
     */
    private fun startBikeLoad(agio: Float) {

        // An applied MapConfig overrides the init state here. Without one, loading goes ahead.
        if (mapConfig != null && !mapConfig!!.getBikesActivated()!!) {
            return
        }

        val dimensions = computeRadii(agio)
        // Only the newest load is kept. withContext checks for cancellation, so a cancelled load
        // does not reach applyResponse once it has been cancelled.
        loadJob?.cancel()
        val loader = BikeLoader(vehiclesClient)
        // Each load gets its own scope, and loadJob is the only handle to it. Its result is never
        // awaited, so failures must be handled inside loadVehicles.
        loadJob = CoroutineScope(Dispatchers.IO + SupervisorJob()).async {
            val target = CameraTarget(cameraPosition!!.target)
            loader.loadVehicles(target)
        }
        // These are recorded when a load starts, whatever its outcome. A failed load still
        // suppresses reloads for later small moves near this target.
        lastAgioInMeters = dimensions.agioInMeters
        lastTarget = cameraPosition!!.target
    }

    private fun loadIcon(bitmapResourceID: Int): BitmapDescriptor? {
        val bitmap = BitmapCache.loadBitmap(activity, bitmapResourceID)
        return if (bitmap == null) null else BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    override fun updateZoomStep() {
        val currentPosition = map.cameraPosition
        val hasTargetChanged = cameraPosition!!.target != currentPosition.target
        val agio = AGIO_PERCENT

        // Just a simple check if the camera target change was a bigger movement
        // or only a minor one (f.e. less than 70% of the agio value --> fade into each other).
        var isSmallRotation = false
        // a NaN value skips the distance check
        if (null != lastTarget && currentPosition.zoom == currentPosition.zoom) {
            val lastLoc = Location("last")
            lastLoc.latitude = lastTarget!!.latitude
            lastLoc.longitude = lastTarget!!.longitude
            val curLoc = Location("current")
            curLoc.latitude = currentPosition.target.latitude
            curLoc.longitude = currentPosition.target.longitude
            // Distances are in meters. Example: with lastAgioInMeters 400, moving less than 280 m
            // from the last load target starts no new load.
            isSmallRotation = lastLoc.distanceTo(curLoc) <  lastAgioInMeters * 0.7
        }
        super.updateZoomStep()
        Timber.d("CameraPosition has changed.")
        // A load needs bikes to be enabled, a real and large enough camera move, and zoom step
        // SMALL or MIDDLE.
        if (isBikesEnabled() && hasTargetChanged && !isSmallRotation &&
            (zoomStep == ZoomLevel.SMALL || zoomStep == ZoomLevel.MIDDLE)) {
            Timber.d("Drawing bikes and stations due to changed CameraPosition and ZoomStep %s", zoomStep!!)
            startBikeLoad(agio)
        }
    }

    override fun setMapInitState(mapInitState: MapArguments) {
        super.setMapInitState(mapInitState)
        if (mapInitState.isIncludeStations) {
            switchButton?.showOnImage()
        } else {
            switchButton?.showOffImage()
        }

        // The first load starts at once rather than waiting for a camera move. startBikeLoad still
        // returns early if a MapConfig has switched bikes off.
        if (mapInitState.isIncludeStations) {
            startBikeLoad(AGIO_PERCENT)
        }
    }

    override fun onMapReset() {
        loadJob?.cancel()
    }

    override fun applyMapConfig(mapConfig: MapConfig) {
        val oldMapConfig = this.mapConfig
        this.mapConfig = MapConfig.copy(mapConfig)

        // A repeated config with the same bikesActivated value restarts no load and shows no
        // toast. The first config always goes on, because there is no old one.
        if (oldMapConfig != null && mapConfig.getBikesActivated() == oldMapConfig.getBikesActivated()) {
            return
        }

        // A null bikesActivated is treated as switched off.
        if (mapConfig.getBikesActivated() != true) {
            Timber.d("Bikes are configured to be invisible")
            setStationsVisible(false)
            setBikesVisible(false)
            this.switchButton?.showOffImage()
        } else {
            this.switchButton?.showOnImage()
            // Markers are loaded and shown only at zoom steps other than OUTER and INTERMEDIATE.
            // At those two steps, a toast asks the user to zoom in.
            if (zoomStep != ZoomLevel.OUTER && zoomStep != ZoomLevel.INTERMEDIATE) {
                startBikeLoad(AGIO_PERCENT)
                Timber.d("Bikes are configured to be visible, start newly drawing of bikes")
                when (zoomStep) {
                    ZoomLevel.MIDDLE -> {
                        val mediumResourceId = R.drawable.DEFAULT_ICON
                        updateStationIcons(mediumResourceId, mediumResourceId)
                        updateBikeIcons(R.drawable.DEFAULT_ICON)
                    }
                    ZoomLevel.SMALL -> {
                        updateStationIcons(
                            R.drawable.SMALL_EMPTY_STATION_ICON,
                            R.drawable.SMALL_STATION_WITH_BIKES_ICON
                        )
                        updateBikeIcons(R.drawable.SMALL_BIKE_ICON)
                    }
                    else -> {}
                }
                setStationsVisible(true)
                setBikesVisible(true)
            } else {
                Timber.d(
                    "Bikes are configured to be visible, but the zoomstep is %s",
                    zoomStep!!
                )
                ToastFactory.makeToast(
                    activity,
                    activity.getString(
                        R.string.ZOOM_IN_FOR_BIKES
                    ),Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Handle the scenario that camera zoom was adapted such that the current zoom step was changed.
     * The markers are hidden for the outer zoom steps, otherwise they get the icons of the new
     * zoom step and are shown.
     * @param previousZoomStep the zoom step before the zoom has changed
     * @param newZoomStep the actual zoom step
     */
    override fun onZoomStepChanged(previousZoomStep: ZoomLevel?, newZoomStep: ZoomLevel) {
        Timber.d("ZoomStep has been changed. From $previousZoomStep to $newZoomStep")
        if (newZoomStep == ZoomLevel.OUTER || zoomStep == ZoomLevel.INTERMEDIATE) {
            Timber.d("Bikes are configured to be invisible")
            setStationsVisible(false)
            setBikesVisible(false)
            // The toast appears only when zooming out from SMALL, not when moving between the
            // outer steps.
            if( previousZoomStep == ZoomLevel.SMALL) {
                ToastFactory.makeToast(activity,
                    activity.getString(R.string.BIKES_NOT_SHOWN),Toast.LENGTH_LONG).show()
            }
        } else {
            Timber.d("Bikes are configured to be visible")
            // Even at SMALL or MIDDLE, markers stay hidden while bikes are disabled.
            if(isBikesEnabled()) {
                when (newZoomStep) {
                    ZoomLevel.MIDDLE -> {
                        val mediumResourceId = R.drawable.DEFAULT_ICON
                        updateStationIcons(mediumResourceId, mediumResourceId)
                        updateBikeIcons(R.drawable.DEFAULT_ICON)
                    }
                    ZoomLevel.SMALL -> {
                        updateStationIcons(
                            R.drawable.SMALL_EMPTY_STATION_ICON,
                            R.drawable.SMALL_STATION_WITH_BIKES_ICON
                        )
                        updateBikeIcons(R.drawable.SMALL_BIKE_ICON)
                    }
                    else -> {}
                }
                setStationsVisible(true)
                setBikesVisible(true)
            }
        }
    }

    /**
     * Radius of the loaded circle and the part of it that was added as agio.
     */
    private class Dimensions(private val totalRadius: Float, val agioInMeters: Float)

    /**
     * Wrapper to make sure property is not accessed again
     * in another thread and overwritten by someone else.
     */
    private class CameraTarget(val latLng: LatLng)

    private inner class BikeLoader(private val vehiclesClient: VehicleApi) {

        // Converts a margin of 0.26 km on the earth's surface into degrees.
        private fun getRadiusDegrees(): Double {
            // 0.26 / 6378 * 57.2958 is about 0.00234 degrees, roughly 260 m along a meridian.
            return 0.26 / 6378 * (180.0 / Math.PI)
        }

        /**
         * Counts a failed load and shows a toast if [isReloadDue] allows it.
         */
        private fun throttle() {
            // The count is raised before isReloadDue runs. The first failure therefore sees 1, and
            // the 50th consecutive failure sees 50 and shows no toast.
            loadCount++
            val loadTime = Date()

            if (isReloadDue(loadTime)) {
                ToastFactory.makeToast(activity, activity.getString(R.string.BIKE_LOAD_THROTTLED), Toast.LENGTH_LONG)
                    .show()
            }
            // This is updated on every failure, even when no toast is shown, so the 8-second gap
            // counts from the previous failure and not from the previous toast. With failures
            // every 5 seconds, only the first one gets a toast. A successful load resets loadCount
            // but never clears this time.
            lastLoadTime = loadTime
        }

        /**
         * sets [loadCount] to zero and adds markers for current elements from [vehicleResponse]
         * @param vehicleResponse loaded from the vehicle API
         */
        private fun applyResponse(vehicleResponse: VehicleResponse) {

            // A success ends the failure streak, so the next failure counts from 1 again.
            loadCount = 0
            // Stale markers are removed before the zoom check. At OUTER or INTERMEDIATE, outdated
            // markers are still dropped, but no new ones are added.
            removeStaleMarkers(vehicleResponse)

            // Markers are only added while the zoom step is neither OUTER nor INTERMEDIATE.
            if (zoomStep == ZoomLevel.OUTER || zoomStep == ZoomLevel.INTERMEDIATE) {
                return
            }

            if (vehicleResponse.sharingStations.any { it.vehicleType == VehicleType.BIKE }
            ) {
                val bikeStations = vehicleResponse.sharingStations.filter { it.vehicleType == VehicleType.BIKE }
                val stationOptions = createStationMarkerOptions(bikeStations)
                Timber.d("Marker options for bike stations created.")
                for (options in stationOptions) {
                    val key = options.title!!
                    // Existing keys are kept as they are. A marker already on the map keeps its
                    // position, icon and deeplink from the earlier load.
                    if (!stationMarkers.containsKey(key)) {
                        stationMarkers[key] =
                            MarkerHelper.addBottomAnchoredMarker(options, map)
                        // The deeplink lookup and removeStaleMarkers both match stations by name,
                        // so the key has to equal a station name. When several stations share a
                        // name, one marker stands for all of them and the first station supplies
                        // the deeplink.
                        val deeplink = bikeStations.first { it.name == options.title }.deeplinks[Deeplink.BIKE_STATION.linkKey]
                        stationMarkers[key]!!.tag = deeplink
                    }
                }
                Timber.d("All created marker options added to GoogleMap.")
            }

            if (vehicleResponse.vehicles.any { it.type == VehicleType.BIKE }
            ) {
                val bikes = vehicleResponse.vehicles.filter { it.type == VehicleType.BIKE }
                val vehicleOptions = createBikeMarkerOptions(bikes)
                Timber.d("Marker options for bike stations created.")
                for (options in vehicleOptions) {
                    val key = options.title!!
                    if (!bikeMarkers.containsKey(key)) {
                        bikeMarkers[key] = MarkerHelper.addTopAnchoredMarker(options, map)
                        // Bikes are matched by externalId here and in removeStaleMarkers, so two
                        // bikes with the same externalId share one marker.
                        val deeplink = bikes.first { it.externalId == options.title }.deeplinks[Deeplink.BIKE.linkKey]
                        bikeMarkers[key]!!.tag = deeplink
                    }
                }
                Timber.d("All created marker options added to GoogleMap.")
            }
        }

        /**
         * Remove markers of bike stations and bikes currently shown on the map which are not part of the vehicleResponse
         * @param vehicleResponse used for checking which markers are stale
         */
        private fun removeStaleMarkers(vehicleResponse: VehicleResponse?) {
            if (vehicleResponse != null) {
                val stations = vehicleResponse.sharingStations.filter {it.vehicleType == VehicleType.BIKE }
                // An empty station list removes every station marker.
                val loadedIds = if (stations.isEmpty()) HashSet<String>() else stations.mapTo(HashSet()) {it.name }
                // subtract returns a new set. This lets the loop remove entries from
                // stationMarkers without iterating its live key view.
                val unloadedIds = stationMarkers.keys.subtract(loadedIds)
                if (unloadedIds.isNotEmpty()) {
                    for (name in unloadedIds) {
                        val marker = stationMarkers[name]
                        if (null != marker) {
                            marker.remove()
                            stationMarkers.remove(name)
                        }
                    }
                }
                val vehicles = vehicleResponse.vehicles.filter { it.type == VehicleType.BIKE }
                val ids = if (vehicles.isEmpty()) HashSet<String>() else vehicles.mapTo(HashSet()) {it.externalId }
                val oldIds = bikeMarkers.keys.subtract(ids)
                if (oldIds.isNotEmpty()) {
                    for (name in oldIds) {
                        val marker = bikeMarkers[name]
                        if (null != marker) {
                            marker.remove()
                            bikeMarkers.remove(name)
                        }
                    }
                }
            }
        }

        /**
         * Load actual free bikes and bike stations for the visible map area
         * from the vehicle API and show the results on the map.
         * @param input target of the CameraPosition
         */
        suspend fun loadVehicles(input: CameraTarget) {
            val location = de.elnovel.mvgfahrplan.webservices.dto.Location()
            location.latitude = input.latLng.latitude
            location.longitude = input.latLng.longitude
            // GoogleMap must be used on the main thread, so the bounds are read there before the
            // network call runs on IO.
            var result = withContext(Dispatchers.Main) { map.projection.visibleRegion.latLngBounds }
            try {
                // The first coordinate pair is reduced and the second increased by
                // getRadiusDegrees(), widening the requested box by about 0.00234 degrees on every
                // side.
                val response = vehiclesClient.fetchVehicles(
                    result.southwest.latitude  - getRadiusDegrees(),
                    result.southwest.longitude - getRadiusDegrees(),
                    result.northeast.latitude + getRadiusDegrees(),
                    result.northeast.longitude + getRadiusDegrees()
                )
                Timber.d("New bike data loaded.")
                // applyResponse and throttle run on Main. This keeps every change to the
                // unsynchronized marker maps and load counters on one thread.
                withContext(Dispatchers.Main) { applyResponse(response) }
            } catch (exc: Exception) {
                // Any failure of the fetch or of applying its result ends up in throttle, which
                // may show a toast.
                Timber.e(exc, "An error occurred while loading bike stations and bikes.")
                withContext(Dispatchers.Main) { throttle() }
            }
        }
    }
}
