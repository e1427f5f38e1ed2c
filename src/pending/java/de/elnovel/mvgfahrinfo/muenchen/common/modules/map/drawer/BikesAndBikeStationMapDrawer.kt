/*
 * Keeps bike-station and bike markers on a GoogleMap in step with vehicle data fetched from the
 * backend around the camera target. Camera moves, zoom-step changes, config changes and the
 * initial map load all lead to drawBikesAndStations. That method starts a background task, and its
 * result removes markers missing from the response and adds markers for new names. Two name-keyed
 * maps hold every marker currently on the map and are the shared state that all icon, visibility
 * and cleanup passes iterate over. Loading happens only in the SMALL and MIDDLE zoom steps, and
 * only while the bikes setting, from the applied config or else the init state, is enabled.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer

import android.app.Activity
import android.graphics.BitmapFactory
import android.location.Location
import android.os.AsyncTask
import android.widget.Toast

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AsyncTaskResult
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.CameraPositionHelper
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapConfig
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapInitState
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.Markers
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.SwitchButton
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.ZoomStep
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.client.VehiclesClient
import de.elnovel.mvgfahrplan.webservices.dto.Bike
import de.elnovel.mvgfahrplan.webservices.dto.BikeStation
import de.elnovel.mvgfahrplan.webservices.dto.VehicleDataNearby

import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet

import org.apache.commons.collections4.CollectionUtils
import org.apache.commons.lang3.SerializationUtils
import org.apache.commons.lang3.time.StopWatch

import timber.log.Timber

/**
 * Extends the zoom-step-aware drawer. The inherited map, activity, zoomStep, cameraPosition and
 * initState drive all decisions here, and switchButton is kept on or off to mirror the bikes
 * setting.
 */
class BikesAndBikeStationMapDrawer(map: GoogleMap, activity: Activity, private val switchButton: SwitchButton) : ZoomStepAwareMapDrawer(map, activity) {
    /**
     * REST client built once in init and handed to every load task.
     */
    private val bikeClient: VehiclesClient
    /**
     * Station markers keyed by station name, which is also the marker title. A name present here
     * is never added again, and a name absent from a later response is removed.
     */
    private val bikeStationMarkers: HashMap<String, Marker>
    /**
     * Bike markers keyed by bike name, handled by the same add and remove rules as the station
     * markers.
     */
    private val bikeMarkers: HashMap<String, Marker>
    /**
     * The most recently started load task. Starting a new one or calling stopTasks cancels it
     * first, so only the newest result is meant to arrive.
     */
    private var loadBikesAndBikeStationsTask: LoadBikesAndBikeStationsTask? = null
    /**
     * Serialized copy of the last config received. It stays null until the first onConfigChanged,
     * and until then the init state decides whether bikes are shown.
     */
    private var appliedMapConfig: MapConfig? = null
    /**
     * Count of failed loads since the last success. It is reset to 0 on any successful response
     * and caps error toasts at 50.
     */
    private var failedSuccessiveBikeRequests = 0
    /**
     * Time of the most recent failed load. It is set on every failure, whether or not a toast was
     * shown.
     */
    private var lastDisplayedToastAboutFailedBikeRequest: Date? = null
    /**
     * Camera target and agio distance recorded when a load was dispatched. onCameraMove uses them
     * to skip reloads after small pans.
     */
    private var lastBikeLoadingCameraTarget: LatLng? = null
    private var lastBikeLoadingAgioInMeters = 0f

    /**
     * Position and radius in meters for one load request. A null radius is passed on to the client
     * as null.
     */
    private class TaskInput constructor(val latLng: LatLng, val radius: Float?)

    /**
     * Fetches nearby vehicle data off the main thread. It wraps either the data or the
     * ResponseException in an AsyncTaskResult so that onPostExecute can branch on hasError.
     */
    private inner class LoadBikesAndBikeStationsTask constructor(private val vehiclesClient: VehiclesClient) : AsyncTask<TaskInput, Int, AsyncTaskResult<VehicleDataNearby?>?>() {
        override fun doInBackground(vararg taskInputs: TaskInput): AsyncTaskResult<VehicleDataNearby?>? {
            // Exactly one input is expected. Zero inputs or several inputs yield a null result.
            if (taskInputs.size == 0 || taskInputs.size > 1) {
                return null
            }
            val input: TaskInput = taskInputs[0]
            val mvgLocation: de.elnovel.mvgfahrplan.webservices.dto.Location = de.elnovel.mvgfahrplan.webservices.dto.Location()
            mvgLocation.latitude = input.latLng.latitude
            mvgLocation.longitude = input.latLng.longitude
            try {
                // The radius is rounded up to whole meters, so 1400.3 becomes 1401 and the loaded
                // area is never smaller than requested.
                val vehicleDataNearby: VehicleDataNearby = vehiclesClient.vehicleDataNearbyLocationWithinRadius(mvgLocation, if (input.radius != null) Math.ceil(input.radius.toDouble()).toInt() else null, true)
                Timber.d("New bike data loaded.")
                return AsyncTaskResult<VehicleDataNearby?>(vehicleDataNearby)
            } catch (responseException: ResponseException) {
                Timber.e(responseException, "An error occured while loading bike stations and bikes.")
                // Only ResponseException is turned into an error result. Other exceptions are not
                // caught here.
                return AsyncTaskResult<VehicleDataNearby?>(responseException)
            }
        }

        /**
         * Runs on the main thread, where markers may be touched. It removes stale markers before
         * adding new ones, so a marker whose name is still present keeps its current icon and
         * visibility.
         */
        override fun onPostExecute(vehicleDataNearbyAsyncTaskResult: AsyncTaskResult<VehicleDataNearby?>) {
            super.onPostExecute(vehicleDataNearbyAsyncTaskResult)
            // On error the existing markers remain unchanged. The toast is gated by
            // isVisualizationOfErrorToastAllowed, which reads the counter after it has been
            // incremented.
            if (vehicleDataNearbyAsyncTaskResult.hasError()) {
                // In case of error we keep existing markers and not draw new ones in addition.
                failedSuccessiveBikeRequests++
                val now: Date = Date()
                if (isVisualizationOfErrorToastAllowed(now)) {
                    Toast.makeText(this@BikesAndBikeStationMapDrawer.activity, this@BikesAndBikeStationMapDrawer.activity.getString(R.string.fragment_stationmap__bikedrawer_bike_loading_error), Toast.LENGTH_LONG).show()
                }
                // Because this is updated on every failure, a toast shows only when more than 8000
                // ms separate two successive failures.
                lastDisplayedToastAboutFailedBikeRequest = now
            } else {
                failedSuccessiveBikeRequests = 0
                val vehicleDataNearby: VehicleDataNearby? = vehicleDataNearbyAsyncTaskResult.getResult()
                // Stale markers are removed even in OUTER and INTERMEDIATE, where the block below
                // adds nothing new.
                removeNotNeededMarkers(vehicleDataNearby)
                if (this@BikesAndBikeStationMapDrawer.zoomStep != ZoomStep.OUTER && this@BikesAndBikeStationMapDrawer.zoomStep != ZoomStep.INTERMEDIATE) {
                    if (vehicleDataNearby?.getBikeStations() != null) {
                        val map: GoogleMap = this@BikesAndBikeStationMapDrawer.map
                        val bikeStationMarkerOptions: List<MarkerOptions> = markerOptionsForBikeStations(vehicleDataNearby.getBikeStations())
                        Timber.d("Marker options for bike stations created.")
                        for (options: MarkerOptions in bikeStationMarkerOptions) {
                            // Names that already have a marker are skipped. The same holds for
                            // duplicate names within one response, so only the first of them gets
                            // a marker.
                            if (!this@BikesAndBikeStationMapDrawer.bikeStationMarkers.containsKey(options.getTitle())) {
                                this@BikesAndBikeStationMapDrawer.bikeStationMarkers[options.getTitle()!!] = Markers.addBikeStationMarkerToMap(options, map)
                            }
                        }
                        Timber.d("All created marker options added to GoogleMap.")
                    }
                    if (vehicleDataNearby?.getBikes() != null) {
                        val map: GoogleMap = this@BikesAndBikeStationMapDrawer.map
                        val bikeMarkerOptions: List<MarkerOptions> = markerOptionsForBikes(vehicleDataNearby.getBikes())
                        Timber.d("Marker options for bike stations created.")
                        for (options: MarkerOptions in bikeMarkerOptions) {
                            if (!this@BikesAndBikeStationMapDrawer.bikeMarkers.containsKey(options.getTitle())) {
                                this@BikesAndBikeStationMapDrawer.bikeMarkers[options.getTitle()!!] = Markers.addBikeMarkerToMap(options, map)
                            }
                        }
                        Timber.d("All created marker options added to GoogleMap.")
                    }
                }
            }
        }

        /**
         * Deletes markers whose names no longer appear in the response, for stations and bikes
         * separately. For example, existing keys {A, B} and response names {B, C} give the
         * subtraction {A}, so only A is removed, and onPostExecute then adds C. A null response
         * removes nothing, while an empty station or bike list removes all markers of that kind.
         */
        private fun removeNotNeededMarkers(vehicleDataNearby: VehicleDataNearby?) {
            val stopWatch: StopWatch = StopWatch()
            stopWatch.start()
            var numberOfRemovedMarkers: Int = 0
            if (vehicleDataNearby != null) {
                val bikeStationTitles: HashSet<String?> = HashSet<String?>()
                if (vehicleDataNearby.getBikeStations() != null && !vehicleDataNearby.getBikeStations().isEmpty()) {
                    for (bikeStation: BikeStation in vehicleDataNearby.getBikeStations()) {
                        bikeStationTitles.add(bikeStation.getName())
                    }
                }
                val existingBikeStations: Set<String> = this@BikesAndBikeStationMapDrawer.bikeStationMarkers.keys
                // CollectionUtils.subtract returns a new collection, so the marker map can be
                // modified inside the loop below without disturbing the iteration.
                val markersNoLongerNeeded: Collection<String?>? = CollectionUtils.subtract<String?>(existingBikeStations, bikeStationTitles)
                if (!markersNoLongerNeeded!!.isEmpty()) {
                    for (title: String? in markersNoLongerNeeded) {
                        val markerNoLongerNeeded: Marker? = this@BikesAndBikeStationMapDrawer.bikeStationMarkers.get(title)
                        if (markerNoLongerNeeded != null) {
                            markerNoLongerNeeded.remove()
                            this@BikesAndBikeStationMapDrawer.bikeStationMarkers.remove(title)
                            numberOfRemovedMarkers++
                        }
                    }
                }

                // Same removal pass for bikes, keyed by bike name.
                val bikePlatformNames: HashSet<String?> = HashSet<String?>()
                if (vehicleDataNearby.getBikes() != null && !vehicleDataNearby.getBikes().isEmpty()) {
                    for (bike: Bike in vehicleDataNearby.getBikes()) {
                        bikePlatformNames.add(bike.getName())
                    }
                }
                val existingBikes: Set<String> = this@BikesAndBikeStationMapDrawer.bikeMarkers.keys
                val markersNoLongerNeed: Collection<String?>? = CollectionUtils.subtract<String?>(existingBikes, bikePlatformNames)
                if (!markersNoLongerNeed!!.isEmpty()) {
                    for (platformName: String? in markersNoLongerNeed) {
                        val markerNoLongerNeeded: Marker? = this@BikesAndBikeStationMapDrawer.bikeMarkers.get(platformName)
                        if (markerNoLongerNeeded != null) {
                            markerNoLongerNeeded.remove()
                            this@BikesAndBikeStationMapDrawer.bikeMarkers.remove(platformName)
                            numberOfRemovedMarkers++
                        }
                    }
                }
            }
            stopWatch.stop()
            Timber.d("The removal of " + numberOfRemovedMarkers + " not needed bike/bikestation markers took ms: " + stopWatch.getTime())
        }
    }

    /**
     * The marker maps start empty. The client is created from the shared Config and given a fixed
     * user agent for its backend requests.
     */
    init {
        bikeStationMarkers = HashMap<String, Marker>()
        bikeMarkers = HashMap<String, Marker>()
        bikeClient = BackendRestClientFactory.create<VehiclesClient>(VehiclesClient::class.java, Config.getInstance())
        bikeClient.setUserAgent("MVG Fahrinfo Android 6.1")
    }

    /**
     * Returns the descriptor for a drawable resource id. With caching on, it reads the companion
     * map, which holds only the four marker drawables. Otherwise it decodes the resource again on
     * each call.
     */
    private fun getBikeStationBitmap(bitmapResourceID: Int): BitmapDescriptor {
        val bitmap: BitmapDescriptor
        if (BaseMapDrawer.USE_CACHING_FOR_MARKER_BITMAPS) {
            bitmap = bitmapDescriptorHashMap.get(bitmapResourceID)!!
        } else {
            bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(activity.getResources(), bitmapResourceID))
        }
        return bitmap
    }

    /**
     * Reacts only to the first config or to a change in the bikes flag. Other config changes just
     * refresh the stored copy.
     */
    override fun onConfigChanged(mapConfig: MapConfig) {
        val oldAppliedMapConfig: MapConfig? = this.appliedMapConfig
        // A deep copy is taken through serialization, so later changes to the caller's object
        // cannot affect the next comparison.
        this.appliedMapConfig = SerializationUtils.clone<MapConfig>(mapConfig)
        if (oldAppliedMapConfig == null || mapConfig.getBikes() != oldAppliedMapConfig.getBikes()) {
            // A null bikes flag is treated like false: all markers are hidden and the switch is
            // turned off.
            if (mapConfig.getBikes() != true) {
                Timber.d("Bikes are configured to be invisible")
                displayBikeStations(false)
                displayBikes(false)
                switchButton.off()
            } else {
                switchButton.on()
                // With the switch on but the view zoomed out too far, only a toast is shown. No
                // load starts, and the markers keep their current visibility.
                if (this.zoomStep === ZoomStep.OUTER || this.zoomStep === ZoomStep.INTERMEDIATE) {
                    Timber.d("Bikes are configured to be visible, but the zoomstep is " + this.zoomStep)
                    Toast.makeText(activity, activity.getString(R.string.fragment_stationmap__no_bikes_in_current_zoomstep), Toast.LENGTH_LONG).show()
                } else {
                    // The asynchronous load only adds markers later. The icon swap and show calls
                    // below apply right away to markers that already exist.
                    drawBikesAndStations(DEFAULT_AGIO_FOR_BIKE_LOADING)
                    Timber.d("Bikes are configured to be visible, start newly drawing of bikes")
                    when (this.zoomStep) {
                        ZoomStep.MIDDLE -> {
                            changeBikeStationIcons(R.drawable.ic_marker_bike_kreis, R.drawable.ic_marker_bike_kreis)
                            changeBikeIcons(R.drawable.ic_marker_bike_kreis)
                        }
                        ZoomStep.SMALL -> {
                            changeBikeStationIcons(R.drawable.ic_marker_station_empty, R.drawable.ic_marker_station)
                            changeBikeIcons(R.drawable.ic_marker_bike)
                        }
                    }
                    displayBikeStations(true)
                    displayBikes(true)
                }
            }
        }
    }

    /**
     * Hides all markers when zoomed out to the coarse steps. Otherwise, if the settings allow
     * bikes, it switches existing markers to the icon set of the new step and shows them. No new
     * load is started here; camera moves trigger loads.
     */
    override fun onZoomStepChanged(previousZoomStep: ZoomStep?, newZoomStep: ZoomStep) {
        Timber.d("ZoomStep has been changed. From " + previousZoomStep + " to " + newZoomStep)
        if (newZoomStep === ZoomStep.OUTER || this.zoomStep === ZoomStep.INTERMEDIATE) {
            Timber.d("Bikes are configured to be invisible")
            displayBikeStations(false)
            displayBikes(false)
            // This toast appears only when zooming out directly from SMALL.
            if (previousZoomStep === ZoomStep.SMALL) {
                Toast.makeText(activity, activity.getString(R.string.fragment_stationmap__bikes_faded_out), Toast.LENGTH_LONG).show()
            }
        } else {
            Timber.d("Bikes are configured to be visible")
            // When the zoomstep is changed then we also have to change the icon and their on/off status accordingly.
            if (showBikesBasedOnConfigs()) {
                when (newZoomStep) {
                    ZoomStep.MIDDLE -> {
                        changeBikeStationIcons(R.drawable.ic_marker_bike_kreis, R.drawable.ic_marker_bike_kreis)
                        changeBikeIcons(R.drawable.ic_marker_bike_kreis)
                    }
                    ZoomStep.SMALL -> {
                        changeBikeStationIcons(R.drawable.ic_marker_station_empty, R.drawable.ic_marker_station)
                        changeBikeIcons(R.drawable.ic_marker_bike)
                    }
                }
                displayBikeStations(true)
                displayBikes(true)
            }
        }
    }

    /**
     * Decides whether this move needs a new load. Both checks read the inherited cameraPosition
     * before super.onCameraMove() runs, so they compare against the position held before this
     * move.
     */
    override fun onCameraMove() {
        // compare before base class compares the cameraPositions at the end we need it now (tricky)
        val newCameraPosition: CameraPosition = map.getCameraPosition()
        var cameraPositionsHaveSameTarget: Boolean = true
        // A move with an unchanged target, for example a pure tilt or bearing change, never
        // reloads.
        if (cameraPosition!!.target != newCameraPosition.target) {
            cameraPositionsHaveSameTarget = false
        }

        // If the camera has moved only slightly we do not need to load new bikes.
        var onlyMovedSlightlySinceLastBikeLoading: Boolean = false
        val agioInPercent: Float = DEFAULT_AGIO_FOR_BIKE_LOADING
        // The distance check applies only when a load has happened before and the zoom is
        // unchanged. Any zoom change is therefore treated as significant movement.
        if (lastBikeLoadingCameraTarget != null && cameraPosition!!.zoom == newCameraPosition.zoom) {
            val lastPositionLocation: Location = Location("last")
            lastPositionLocation.latitude = lastBikeLoadingCameraTarget!!.latitude
            lastPositionLocation.longitude = lastBikeLoadingCameraTarget!!.longitude
            val newPositionLocation: Location = Location("current")
            newPositionLocation.latitude = newCameraPosition.target.latitude
            newPositionLocation.longitude = newCameraPosition.target.longitude
            val movementInMeters: Float = lastPositionLocation.distanceTo(newPositionLocation)
            // Example: with a 400 m agio at the last load, moves shorter than 280 m are ignored,
            // so the area already loaded still covers most of the view.
            onlyMovedSlightlySinceLastBikeLoading = movementInMeters < lastBikeLoadingAgioInMeters * 0.7
        }

        super.onCameraMove()

        Timber.d("CameraPosition has changed.")

        // Load again only if there has been enough movement since the last loading
        // (considering the radius we have already loaded).
        if (this.showBikesBasedOnConfigs()) {

            // If the same target was requested before we do not need to load again.
            if (!cameraPositionsHaveSameTarget) {

                // Bikes get only loaded in small and middle zoomstep.
                if (onlyMovedSlightlySinceLastBikeLoading == false && (this.zoomStep === ZoomStep.SMALL || this.zoomStep === ZoomStep.MIDDLE)) {
                    Timber.d("Drawing bikes and stations due to changed CameraPosition and ZoomStep " + this.zoomStep)
                    // A new load uses the default agio and replaces any load still running.
                    drawBikesAndStations(agioInPercent)
                }
            }
        }
    }

    /**
     * Helper method which checks if the BikesAndBikeStation should be available according to the current
     * configurations (set at the beginning or in a config broadcast).
     */
    private fun showBikesBasedOnConfigs(): Boolean {
        // Once a config has been applied, only its bikes flag counts. Before that, the init state
        // decides. If neither is available, the result is false.
        val initState: MapInitState? = this.initState
        if (appliedMapConfig == null && initState != null) {
            if (initState.isBikesEnabled) {
                return true
            }
        }
        if (appliedMapConfig != null) {
            if (true == appliedMapConfig!!.getBikes()) {
                return true
            }
        }
        return false
    }

    /**
     * Sets the icon of every existing station marker. The snippet stores the available bike count
     * as text, and "0" selects the empty-station icon.
     */
    private fun changeBikeStationIcons(emptyStationIconId: Int, stationWithBikesIconId: Int) {
        Timber.d("Change bike station icons.")
        for (bikeStationMarker: Marker in bikeStationMarkers.values) {
            if (bikeStationMarker.getSnippet() == "0") {
                bikeStationMarker.setIcon(getBikeStationBitmap(emptyStationIconId))
            } else {
                bikeStationMarker.setIcon(getBikeStationBitmap(stationWithBikesIconId))
            }
        }
    }

    /**
     * Sets the same icon on every existing bike marker.
     */
    private fun changeBikeIcons(iconId: Int) {
        Timber.d("Change bike icons.")
        for (bikeMarker: Marker in bikeMarkers.values) {
            bikeMarker.setIcon(getBikeStationBitmap(iconId))
        }
    }

    /**
     * Toggles visibility only. The markers stay on the map and in the maps.
     */
    private fun displayBikeStations(visible: Boolean) {
        Timber.d("Display bike stations. Visible: " + visible)
        for (bikeStationMarker: Marker in bikeStationMarkers.values) {
            bikeStationMarker.setVisible(visible)
        }
    }

    private fun displayBikes(visible: Boolean) {
        Timber.d("Display bikes. Visible: " + visible)
        for (bikeMarker: Marker in bikeMarkers.values) {
            bikeMarker.setVisible(visible)
        }
    }

    /**
     * Starts a load centred on the current camera target, using a radius that covers the screen
     * plus the agio. It returns early only when an applied config explicitly disables bikes; a
     * null config does not stop it.
     */
    private fun drawBikesAndStations(agioInPercent: Float) {
        if (this.appliedMapConfig != null && this.appliedMapConfig!!.getBikes() != true) {
            return
        }
        val bikeLoadingRadius: BikeLoadingRadius = calculateRadiusForBikeLoading(agioInPercent)

        // cancel(true) may interrupt the running request. The old task object is then replaced,
        // because an AsyncTask can be executed only once.
        if (this.loadBikesAndBikeStationsTask != null) {
            // In case we still have a task running this is canceled as we only need the latest
            if (!loadBikesAndBikeStationsTask!!.isCancelled()) {
                loadBikesAndBikeStationsTask!!.cancel(true)
            }
        }
        this.loadBikesAndBikeStationsTask = LoadBikesAndBikeStationsTask(bikeClient)

        // Requires cameraPosition to be set already, since it is dereferenced with !!.
        val executionInput: TaskInput = TaskInput(cameraPosition!!.target, bikeLoadingRadius.totalRadius)
        loadBikesAndBikeStationsTask!!.execute(executionInput)

        // remember last position for next loading
        this.lastBikeLoadingAgioInMeters = bikeLoadingRadius.agioInMeters
        // These values are recorded when the load is dispatched, not when it succeeds, so a failed
        // load still suppresses reloads after small pans.
        this.lastBikeLoadingCameraTarget = cameraPosition!!.target
    }

    /**
     * Result of calculateRadiusForBikeLoading: the total radius to request and the part of it that
     * exceeds half the screen diagonal, both in meters.
     */
    private class BikeLoadingRadius (val totalRadius: Float, val agioInMeters: Float) {
    }

    /**
     * We calculate the radius as follows: The diameter of the screen is calculated and
     * then used as diameter for an circle. At the corners of the screen this diameter is not
     * fully included into the circle. To include the areas outside the circle we
     * add as default 40% (agio to radius from bottom right screen corner to center of the screen + cushion).
     * @return the total radius and the agio, both in meters.
     */
    private fun calculateRadiusForBikeLoading(agioInPercent: Float): BikeLoadingRadius {
        val screenDiagonalInMeters: Float = CameraPositionHelper.screenDiagonalInMeters(map)
        val radius: Float = screenDiagonalInMeters / 2
        val radiusPlusAgio: Float = (1 + agioInPercent) * radius
        Timber.d("Calculate dimensions for drawing bikes and bikestations. Screen diagonal=" + screenDiagonalInMeters + ", Radius (plus 20%)=" + radiusPlusAgio)
        // Example: a 2000 m screen diagonal gives a radius of 1000 m. With the 0.4 agio the total
        // radius is 1400 m and the agio is 400 m.
        return BikeLoadingRadius(radiusPlusAgio, radiusPlusAgio - radius)
    }

    /**
     * Sets the switch from the init state and starts the first load when bikes are enabled. No
     * config may have been applied yet, so drawBikesAndStations will not return early.
     */
    override fun onLoaded(mapInitState: MapInitState) {
        super.onLoaded(mapInitState)
        if (mapInitState.isBikesEnabled) {
            switchButton.on()
        } else {
            switchButton.off()
        }
        if (mapInitState.isBikesEnabled) {
            drawBikesAndStations(DEFAULT_AGIO_FOR_BIKE_LOADING)
        }
    }

    /**
     * Cancels the current load so that its result is not delivered. The reference is kept, and a
     * later drawBikesAndStations replaces it.
     */
    override fun stopTasks() {
        if (this.loadBikesAndBikeStationsTask != null) {
            // In case we still have a task running this is canceled as we only need the latest
            if (!loadBikesAndBikeStationsTask!!.isCancelled()) {
                loadBikesAndBikeStationsTask!!.cancel(true)
            }
        }
    }

    /**
     * Create marker options for bike stations.
     */
    private fun markerOptionsForBikeStations(bikeStations: List<BikeStation?>?): List<MarkerOptions> {
        // Builds one MarkerOptions per station, titled with the station name. SMALL uses separate
        // icons for stations with and without bikes; every other step, and a null step, uses the
        // circle icon for both.
        val markerOptionsList: MutableList<MarkerOptions> = ArrayList<MarkerOptions>()
        if (bikeStations != null && !bikeStations.isEmpty()) {
            val stationBitmap: Int
            val stationWithoutBikesBitmap: Int
            if (this.zoomStep != null) {
                when (this.zoomStep) {
                    ZoomStep.SMALL -> {
                        stationBitmap = R.drawable.ic_marker_station
                        stationWithoutBikesBitmap = R.drawable.ic_marker_station_empty
                    }
                    else -> {
                        stationWithoutBikesBitmap = R.drawable.ic_marker_bike_kreis
                        stationBitmap = stationWithoutBikesBitmap
                    }
                }
            } else {
                stationWithoutBikesBitmap = R.drawable.ic_marker_bike_kreis
                stationBitmap = stationWithoutBikesBitmap
            }
            for (b: BikeStation? in bikeStations) {
                // Every station in the list and its location must be non-null, because they are
                // dereferenced directly.
                val latLng: LatLng = LatLng(b!!.getLocation().getLatitude(), b.getLocation().getLongitude())
                val markerOptions: MarkerOptions = MarkerOptions()
                        .position(latLng)
                        .title(b.getName())

                val countAvailableBikes: Int? = b.getAvailableBikeCount()
                // A null, zero or negative count is stored as snippet "0". changeBikeStationIcons
                // relies on this to pick the empty icon later.
                if (countAvailableBikes != null && countAvailableBikes > 0) {
                    markerOptions.icon(getBikeStationBitmap(stationBitmap))
                    markerOptions.snippet(countAvailableBikes.toString())
                } else {
                    markerOptions.icon(getBikeStationBitmap(stationWithoutBikesBitmap))
                    markerOptions.snippet(0.toString())
                }
                markerOptionsList.add(markerOptions)
            }
        }
        return markerOptionsList
    }

    /**
     * Create marker options for bikes.
     */
    private fun markerOptionsForBikes(bikes: List<Bike?>?): List<MarkerOptions> {
        // Builds one MarkerOptions per bike, titled with the bike name. The bike icon is used in
        // SMALL and the circle icon otherwise.
        val markerOptionsList: MutableList<MarkerOptions> = ArrayList<MarkerOptions>()
        if (bikes != null && !bikes.isEmpty()) {
            val bitmap: Int
            if (this.zoomStep != null) {
                bitmap = when (this.zoomStep) {
                    ZoomStep.SMALL -> R.drawable.ic_marker_bike
                    else -> R.drawable.ic_marker_bike_kreis
                }
            } else {
                bitmap = R.drawable.ic_marker_bike_kreis
            }
            for (b: Bike? in bikes) {
                val latLng: LatLng = LatLng(b!!.getLocation().getLatitude(), b.getLocation().getLongitude())
                markerOptionsList.add(MarkerOptions()
                        .position(latLng)
                        .title(b.getName())
                        .icon(getBikeStationBitmap(bitmap)))
            }
        }
        return markerOptionsList
    }

    /**
     * Checks if the visualization of an Error Toast for indicating problems during bike loading is allowed or not.
     * This helps to prevent to many Toast being displayed when the Backend has an issue.
     */
    private fun isVisualizationOfErrorToastAllowed(now: Date): Boolean {
        // The first failure always allows a toast, because no earlier failure time exists.
        // Example: failures at 0 s, 5 s and 14 s give a toast at 0 s, none at 5 s because the gap
        // is 5000 ms, and one at 14 s because the gap is 9000 ms.
        if (lastDisplayedToastAboutFailedBikeRequest != null) {
            val maximumInputToastVisualization: Int = 50

            // Only display toasts if less than 50 successive requests failed and the last toast is older than 8 seconds.
            if (failedSuccessiveBikeRequests >= maximumInputToastVisualization || now.getTime() - this.lastDisplayedToastAboutFailedBikeRequest!!.getTime() <= 8000) {
                return false
            }
        }
        return true
    }

    companion object {
        /**
         * Fraction added to half the screen diagonal for every load.
         */
        private var DEFAULT_AGIO_FOR_BIKE_LOADING: Float = 0.4f
        private val TAG: String = BikesAndBikeStationMapDrawer::class.java.getName()

        /**
         * BitmapDescriptors for the markers used in this class, cached if caching of marker bitmaps is enabled.
         */
        private val bitmapDescriptorHashMap: HashMap<Int, BitmapDescriptor> = createBikeStationBitmaps()
        /**
         * Runs once, when the companion is initialised. If caching is off, it returns an empty
         * map, and getBikeStationBitmap then decodes resources directly instead of reading this
         * map.
         */
        private fun createBikeStationBitmaps(): HashMap<Int, BitmapDescriptor> {
            val res: HashMap<Int, BitmapDescriptor> = HashMap<Int, BitmapDescriptor>()
            if (BaseMapDrawer.USE_CACHING_FOR_MARKER_BITMAPS) {
                res.put(R.drawable.ic_marker_bike_kreis, BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_bike_kreis))
                res.put(R.drawable.ic_marker_bike, BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_bike))
                res.put(R.drawable.ic_marker_station, BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_station))
                res.put(R.drawable.ic_marker_station_empty, BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_station_empty))
            }
            return res
        }
    }
}
