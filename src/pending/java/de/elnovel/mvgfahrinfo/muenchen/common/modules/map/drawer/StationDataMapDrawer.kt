/*
 * Loads transit stations around the camera in a background task, turns them into Google Maps
 * markers whose icons depend on the modes a station serves, the zoom step and whether it is the
 * chosen departure or destination, and adds them to the map. Camera and load events go through
 * drawAllStationsIncremental, which starts a LoadStationsAndAddToMapTask. Its doInBackground
 * queries the location repository and builds StationDataMarker objects, and onPostExecute adds the
 * new ones on the UI thread, swaps icons after a zoom-step change and sets visibility. Drawn
 * markers are kept in stationDataMarkersOnMap by location id; entries are added but never removed
 * in this class. onLoaded must run first, because the task dereferences appliedMapState.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.AsyncTask

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.ILocationRepository
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AsyncTaskResult
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.CameraPositionHelper
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapConfig
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapInitState
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.Markers
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.ZoomStep

import org.apache.commons.lang3.Validate
import org.apache.commons.lang3.time.StopWatch

import java.util.concurrent.ConcurrentHashMap

import timber.log.Timber

/**
 * Draws stations to the Map
 */
class StationDataMapDrawer(map: GoogleMap, activity: Activity) : ZoomStepAwareMapDrawer(map, activity) {
    /**
     * The four icon tables and the bitmap cache live in the companion, so every drawer instance
     * shares them.
     */
    companion object {
        private val TAG = StationDataMapDrawer::class.java.name

        /**
         * stationResourceIDCollection is used at ZoomStep.SMALL, smallStationResourceIDCollection
         * at the other zoom steps, and the start and destination tables for selected stations.
         */
        private val stationResourceIDCollection = createStationResourceIDMapping()
        private val startStationResourceIDCollection = createStartStationResourceIDMapping()
        private val destinationStationResourceIDCollection = createDestinationStationResourceIDMapping()
        private val smallStationResourceIDCollection = createSmallStationResourceIDMapping()

        /**
         * Keyed by drawable resource id. It is read and filled from doInBackground on a pool
         * thread and from replaceMarkerIcons on the UI thread, hence the concurrent map.
         */
        private val stationIconsBitmapDescriptorCache = ConcurrentHashMap<Int, BitmapDescriptor>()

        /**
         * In this table BT, T and B all point to the same default small drawable, so bus-only,
         * tram-only and bus-plus-tram stations look alike outside ZoomStep.SMALL.
         */
        private fun createSmallStationResourceIDMapping(): HashMap<String, Int> {
            val mapping = HashMap<String, Int>()
            mapping.put(BitmapKey.UBTS, R.drawable.station_ubts_small)
            mapping.put(BitmapKey.UBS, R.drawable.station_ubs_small)
            mapping.put(BitmapKey.UBT, R.drawable.station_ubt_small)
            mapping.put(BitmapKey.BTS, R.drawable.station_bts_small)
            mapping.put(BitmapKey.UB, R.drawable.station_ub_small)
            mapping.put(BitmapKey.UT, R.drawable.station_ut_small)
            mapping.put(BitmapKey.TS, R.drawable.station_ts_small)
            mapping.put(BitmapKey.BS, R.drawable.station_bs_small)
            mapping.put(BitmapKey.BT, R.drawable.station_default_small)
            mapping.put(BitmapKey.U, R.drawable.station_u_small)
            mapping.put(BitmapKey.T, R.drawable.station_default_small)
            mapping.put(BitmapKey.S, R.drawable.station_s_small)
            mapping.put(BitmapKey.Z, R.drawable.station_z_small)
            mapping.put(BitmapKey.B, R.drawable.station_default_small)
            mapping.put(BitmapKey.F, R.drawable.station_f_small)
            return mapping
        }

        private fun createStationResourceIDMapping(): HashMap<String, Int> {
            val mapping = HashMap<String, Int>()
            mapping.put(BitmapKey.UBTS, R.drawable.station_ubts)
            mapping.put(BitmapKey.UBS, R.drawable.station_ubs)
            mapping.put(BitmapKey.UBT, R.drawable.station_ubt)
            mapping.put(BitmapKey.BTS, R.drawable.station_bts)
            mapping.put(BitmapKey.UB, R.drawable.station_ub)
            mapping.put(BitmapKey.UT, R.drawable.station_ut)
            mapping.put(BitmapKey.TS, R.drawable.station_ts)
            mapping.put(BitmapKey.BS, R.drawable.station_bs)
            mapping.put(BitmapKey.BT, R.drawable.station_bt)
            mapping.put(BitmapKey.U, R.drawable.station_u)
            mapping.put(BitmapKey.T, R.drawable.station_t)
            mapping.put(BitmapKey.S, R.drawable.station_s)
            mapping.put(BitmapKey.Z, R.drawable.station_z)
            mapping.put(BitmapKey.B, R.drawable.station_b)
            mapping.put(BitmapKey.F, R.drawable.station_f)
            return mapping

        }

        private fun createStartStationResourceIDMapping(): HashMap<String, Int> {
            val mapping = HashMap<String, Int>()
            mapping.put(BitmapKey.UBTS, R.drawable.station_start_ubts)
            mapping.put(BitmapKey.UBS, R.drawable.station_start_ubs)
            mapping.put(BitmapKey.UBT, R.drawable.station_start_ubt)
            mapping.put(BitmapKey.BTS, R.drawable.station_start_bts)
            mapping.put(BitmapKey.UB, R.drawable.station_start_ub)
            mapping.put(BitmapKey.UT, R.drawable.station_start_ut)
            mapping.put(BitmapKey.TS, R.drawable.station_start_ts)
            mapping.put(BitmapKey.BS, R.drawable.station_start_bs)
            mapping.put(BitmapKey.BT, R.drawable.station_start_bt)
            mapping.put(BitmapKey.U, R.drawable.station_start_u)
            mapping.put(BitmapKey.T, R.drawable.station_start_t)
            mapping.put(BitmapKey.S, R.drawable.station_start_s)
            mapping.put(BitmapKey.Z, R.drawable.station_start_z)
            mapping.put(BitmapKey.B, R.drawable.station_start_b)
            mapping.put(BitmapKey.F, R.drawable.station_start_f)
            return mapping
        }

        private fun createDestinationStationResourceIDMapping(): HashMap<String, Int> {
            val mapping = HashMap<String, Int>()
            mapping.put(BitmapKey.UBTS, R.drawable.station_ziel_ubts)
            mapping.put(BitmapKey.UBS, R.drawable.station_ziel_ubs)
            mapping.put(BitmapKey.UBT, R.drawable.station_ziel_ubt)
            mapping.put(BitmapKey.BTS, R.drawable.station_ziel_bts)
            mapping.put(BitmapKey.UB, R.drawable.station_ziel_ub)
            mapping.put(BitmapKey.UT, R.drawable.station_ziel_ut)
            mapping.put(BitmapKey.TS, R.drawable.station_ziel_ts)
            mapping.put(BitmapKey.BS, R.drawable.station_ziel_bs)
            mapping.put(BitmapKey.BT, R.drawable.station_ziel_bt)
            mapping.put(BitmapKey.U, R.drawable.station_ziel_u)
            mapping.put(BitmapKey.T, R.drawable.station_ziel_t)
            mapping.put(BitmapKey.S, R.drawable.station_ziel_s)
            mapping.put(BitmapKey.Z, R.drawable.station_ziel_z)
            mapping.put(BitmapKey.B, R.drawable.station_ziel_b)
            mapping.put(BitmapKey.F, R.drawable.station_ziel_f)

            return mapping
        }

        /**
         * Tests mode combinations from the widest to single modes, and the first match wins.
         * Example: a station with U-Bahn, S-Bahn and bus but no tram fails the UBTS test and gets
         * UBS. One with only U-Bahn and S-Bahn matches no pair branch and falls to U, and isBahn
         * is checked only after U, T and S. A null table or a missing key throws through the !!
         * operators.
         */
        private fun determineBitmap(loc: Location, resourceIDMapping: HashMap<String, Int>?): Int {
            // Non-station location types skip every branch and return 0.
            var bitmap = 0

            if (loc.locationType == Location.LocationType.STATION) {

                if (loc.isUbahn && loc.isTram && loc.isSbahn && loc.isBus) {
                    bitmap = resourceIDMapping!![BitmapKey.UBTS]!!
                } else if (loc.isUbahn && loc.isBus && loc.isSbahn) {
                    bitmap = resourceIDMapping!![BitmapKey.UBS]!!
                } else if (loc.isUbahn && loc.isBus && loc.isTram) {
                    bitmap = resourceIDMapping!![BitmapKey.UBT]!!
                } else if (loc.isSbahn && loc.isBus && loc.isTram) {
                    bitmap = resourceIDMapping!![BitmapKey.BTS]!!
                } else if (loc.isUbahn && loc.isBus) {
                    bitmap = resourceIDMapping!![BitmapKey.UB]!!
                } else if (loc.isUbahn && loc.isTram) {
                    bitmap = resourceIDMapping!![BitmapKey.UT]!!
                } else if (loc.isTram && loc.isSbahn) {
                    bitmap = resourceIDMapping!![BitmapKey.TS]!!
                } else if (loc.isBus && loc.isSbahn) {
                    bitmap = resourceIDMapping!![BitmapKey.BS]!!
                } else if (loc.isBus && loc.isTram) {
                    bitmap = resourceIDMapping!![BitmapKey.BT]!!
                } else if (loc.isUbahn) {
                    bitmap = resourceIDMapping!![BitmapKey.U]!!
                } else if (loc.isTram) {
                    bitmap = resourceIDMapping!![BitmapKey.T]!!
                } else if (loc.isSbahn) {
                    bitmap = resourceIDMapping!![BitmapKey.S]!!
                } else if (loc.isBahn) {
                    bitmap = resourceIDMapping!![BitmapKey.Z]!!
                } else if (loc.isBus) {
                    bitmap = resourceIDMapping!![BitmapKey.B]!!
                } else if (loc.isBoot) {
                    bitmap = resourceIDMapping!![BitmapKey.F]!!
                } else {
                    // A station with no mode flag set raises an exception instead of falling back
                    // to a default icon.
                    throw RuntimeException("Station without ServingLine exists!")
                }
            }
            return bitmap
        }
    }

    /**
     * Each key spells the combination of modes used by the matching branch in determineBitmap. All
     * four tables must contain every key, or the !! lookups fail.
     */
    private interface BitmapKey {
        companion object {
            val UBTS = "ubts"
            val UBS = "ubs"
            val UBT = "ubt"
            val BTS = "bts"
            val UB = "ub"
            val UT = "ut"
            val TS = "ts"
            val BS = "bs"
            val BT = "bt"
            val U = "u"
            val T = "t"
            val S = "s"
            val Z = "z"
            val B = "b"
            val F = "f"
        }
    }

    /**
     * Pairs MarkerOptions, which are built off the UI thread, with the Marker added later in
     * onPostExecute. drawedMarker stays null until then. The selection flags pick the icon table
     * in replaceMarkerIcons.
     */
    inner class StationDataMarker {
        var drawedMarker: Marker? = null

        var markerOptions: MarkerOptions? = null
            private set
        var location: Location? = null
            private set
        var isSelectedAsDeparture = false
        var isSelectedAsDestination = false

        /**
         * Leaves both selection flags false.
         */
        constructor(markerOptions: MarkerOptions, location: Location) {
            this.markerOptions = markerOptions
            this.location = location
        }

        constructor(markerOptions: MarkerOptions, location: Location, selectedAsDeparture: Boolean, selectedAsDestination: Boolean) {
            this.markerOptions = markerOptions
            this.location = location
            this.isSelectedAsDeparture = selectedAsDeparture
            this.isSelectedAsDestination = selectedAsDestination
        }
    }

    /**
     * Set in onLoaded. doInBackground and onPostExecute dereference it with !!, so no load may
     * start before onLoaded.
     */
    private var appliedMapState: MapInitState? = null
    /**
     * Location id to drawn marker. onPostExecute checks it so that repeated loads of the same area
     * do not add duplicate markers.
     */
    private val stationDataMarkersOnMap = HashMap<String, StationDataMarker>()
    /**
     * Cleared at the start of onCameraMove and set by onZoomStepChanged during the super call.
     */
    private var zoomStepChanged = false
    /**
     * Null means no filter. It is assigned only when a connection is present, and an empty set
     * then hides every loaded marker, because onPostExecute checks only for null.
     */
    private var showOnlyStations: Set<String>? = null
    private var loadStationsAndAddToMapTask: LoadStationsAndAddToMapTask? = null

    override fun onLoaded(mapInitState: MapInitState) {
        this.appliedMapState = mapInitState

        // Check if we should limit displayed stations to match the connection.
        if (mapInitState.connection != null) {
            // Collects each part's from and to ids plus its stop ids. Example: parts A→B with stop
            // C, then B→D, give [A, B, C] + [B, D], which becomes the set {A, B, C, D}. Null ids
            // are dropped.
            showOnlyStations = mapInitState.connection?.connectionPartList?.flatMap { connectionPart ->
                val stops = connectionPart.stops?.mapNotNull {
                    it.location?.id
                } ?: emptyList()
                val departureAndDestination = listOf(connectionPart.from?.id, connectionPart.to?.id).filterNotNull()
                departureAndDestination + stops
            }?.toSet() ?: emptySet()
        }

        // Move the camera to the map center of the station selection
        if (mapInitState.stationSelection?.mapCenter != null) {
            Timber.d("No station selection handed over. Move camera to munich center")
            // Jumps straight to the selection's map center at INITIAL_ZOOM_LEVEL, then animates a
            // zoom to that same level over 500 ms.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mapInitState.stationSelection!!.mapCenter!!.latitude, mapInitState.stationSelection!!.mapCenter!!.longitude), CameraPositionHelper.INITIAL_ZOOM_LEVEL))
            val zoomIn = CameraUpdateFactory.zoomTo(CameraPositionHelper.INITIAL_ZOOM_LEVEL)
            map.animateCamera(zoomIn, 500, null)
        }

        // Passes true so the first load counts as a zoom-step change. replaceMarkerIcons then
        // runs, and the task cannot be cancelled through canCancel.
        this.drawAllStationsIncremental(true)
    }

    /**
     * Cancels the current task with interruption, regardless of canCancel.
     */
    override fun stopTasks() {
        if (loadStationsAndAddToMapTask != null) {
            if (!loadStationsAndAddToMapTask!!.isCancelled) {
                loadStationsAndAddToMapTask!!.cancel(true)
            }
        }

    }

    override fun onCameraMove() {
        Timber.d("Camera position has changed.")
        // Reset before calling super, so only a zoom-step change reported during this call is seen
        // below.
        zoomStepChanged = false

        super.onCameraMove()

        // Only reload data if data drawn on map should change
        if (zoomStep === ZoomStep.INTERMEDIATE && !zoomStepChanged) {
            return
        }

        this.drawAllStationsIncremental(zoomStepChanged)
    }

    override fun onZoomStepChanged(previousZoomStep: ZoomStep?, newZoomStep: ZoomStep) {
        Timber.d("Zoom step has changed to " + newZoomStep.name)
        zoomStepChanged = true
    }

    /**
     * At OUTER nothing is loaded, and existing markers are hidden only on a step change. Any other
     * step starts a new repository load.
     */
    private fun drawAllStationsIncremental(zoomStepHasChanged: Boolean) {
        when (currentZoomStep()) {
            ZoomStep.OUTER -> {
                //disable all station markers because current zoom step is outer
                if (zoomStepHasChanged) {
                    Timber.d("Disable all station markers because current zoom step is " + ZoomStep.OUTER)
                    this.displayAllMarkers(false)
                }
            }
            else -> {

                // Search radius in degrees around the camera target; see
                // calculateOffsetBasedMapState.
                val offset = this.calculateOffsetBasedMapState(map)
                Timber.d("Start loading stations with nearby station offset :" + offset)
                // Snapshots the camera target and zoom step on the UI thread for the background
                // task. cameraPosition must be non-null here.
                val params = LoadStationsParams(cameraPosition!!.target, offset, currentZoomStep(), zoomStepHasChanged)
                if (loadStationsAndAddToMapTask != null) {
                    // A task started by a zoom-step change is left running so its icon replacement
                    // still happens. Because THREAD_POOL_EXECUTOR runs tasks in parallel, the new
                    // task may then overlap it.
                    if (!loadStationsAndAddToMapTask!!.isCancelled && loadStationsAndAddToMapTask!!.canCancel()) {
                        loadStationsAndAddToMapTask!!.cancel(true)
                    }
                }

                val locationRepository = RepositoryProvider.getLocationRepo()
                loadStationsAndAddToMapTask = LoadStationsAndAddToMapTask(locationRepository, zoomStepHasChanged)
                loadStationsAndAddToMapTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
            }
        }
    }

    /**
     * Keeps CameraPositionHelper.OFFSET unless half the screen diagonal in meters divided by
     * 100000 reaches it. In that case it returns that value plus 20%. Example: a 6000 m diagonal
     * gives 0.03. If OFFSET is at most 0.03, the result is 0.036.
     */
    private fun calculateOffsetBasedMapState(map: GoogleMap): Double {
        var offset = CameraPositionHelper.OFFSET

        var plus20Percent = false

        val diagonalMeters = CameraPositionHelper.screenDiagonalInMeters(map)

        val mapStateOffset = diagonalMeters / 2 / 100000

        if (mapStateOffset >= offset) {
            offset = mapStateOffset * 1.2
            plus20Percent = true
        }

        Timber.d("Calculated offset for station drawing: Offset in degree" + (if (plus20Percent) "(plus 20%):" else ":") + offset)

        return offset
    }

    /**
     * Table precedence is departure, then destination, then zoom step: SMALL gets the full-size
     * icons and the other steps the small ones. Only station markers get a new icon, so POI and
     * address markers keep the icon set when they were built.
     */
    private fun replaceMarkerIcons(zoomStep: ZoomStep) {
        for (marker in this.stationDataMarkersOnMap.values) {

            val isLocationStation: Boolean
            if (marker.location!!.locationType === Location.LocationType.STATION) {
                isLocationStation = true
            } else {
                isLocationStation = false
            }

            val bitmap: Int?
            val resourceIDCollection: HashMap<String, Int>?
            if (marker.isSelectedAsDeparture) {
                resourceIDCollection = startStationResourceIDCollection
            } else if (marker.isSelectedAsDestination) {
                resourceIDCollection = destinationStationResourceIDCollection
            } else if (zoomStep == ZoomStep.SMALL) {
                resourceIDCollection = stationResourceIDCollection
            } else {
                resourceIDCollection = smallStationResourceIDCollection
            }
            bitmap = determineBitmap(marker.location!!, resourceIDCollection)
            val bitmapDescriptor = getStationIconBitmap(bitmap)
            // A missing descriptor for a station stops drawing with an exception instead of
            // leaving a stale icon.
            if (bitmapDescriptor == null && isLocationStation) {
                throw IllegalStateException("No bitmap forund for location: " + marker.location!!.name!!)
            } else if (isLocationStation) {
                marker.drawedMarker!!.setIcon(bitmapDescriptor)
            }

        }
    }

    private fun displayAllMarkers(visible: Boolean) {
        for (marker in this.stationDataMarkersOnMap.values) {
            // Every stored marker must already be drawn, because drawedMarker is dereferenced with
            // !!.
            marker.drawedMarker!!.setVisible(visible)
        }
    }

    /**
     * At OUTER all markers are hidden. At INTERMEDIATE only those whose location has the U-Bahn or
     * S-Bahn flag are shown, and at any other step all are shown.
     */
    private fun displayMarkersByZoomStep(zoomStep: ZoomStep) {
        for (marker in this.stationDataMarkersOnMap.values) {
            when (zoomStep) {
                ZoomStep.OUTER -> marker.drawedMarker!!.setVisible(false)
                ZoomStep.INTERMEDIATE -> {
                    val isUBahnOrSBahn = marker.location!!.isUbahn || marker.location!!.isSbahn
                    if (isUBahnOrSBahn) {
                        //Activate only U-Bahn and S-Bahn station marker.
                        marker.drawedMarker!!.setVisible(true)
                    } else {
                        marker.drawedMarker!!.setVisible(false)
                    }
                }
                else -> marker.drawedMarker!!.setVisible(true)
            }
        }
    }

    private fun currentZoomStep(): ZoomStep {
        // Derived from the live camera position, so it can differ from the zoom step a running
        // task was started with.
        return ZoomStep.detectByCameraPosition(cameraPosition)
    }

    /**
     * On a cache hit it returns the stored descriptor. On a miss it decodes the drawable from the
     * activity's resources and stores it. With caching off, it decodes on every call.
     */
    private fun getStationIconBitmap(resourceID: Int): BitmapDescriptor? {
        if (BaseMapDrawer.USE_CACHING_FOR_MARKER_BITMAPS) {
            var iconBitmap: BitmapDescriptor? = null
            if (stationIconsBitmapDescriptorCache.containsKey(resourceID)) {
                iconBitmap = stationIconsBitmapDescriptorCache[resourceID]
            } else {
                iconBitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(activity.resources, resourceID))
                stationIconsBitmapDescriptorCache.put(resourceID, iconBitmap)
            }

            return iconBitmap
        } else {
            return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(activity.resources, resourceID))
        }
    }

    /**
     * Map configuration changes do not affect this drawer.
     */
    override fun onConfigChanged(mapConfig: MapConfig) {
        // No-op
    }


    /**
     * Immutable snapshot passed from drawAllStationsIncremental to doInBackground.
     */
    inner private class LoadStationsParams(val position: LatLng, val offset: Double?, val currentZoomStep: ZoomStep, val zoomStepChanged: Boolean)


    /**
     * Produces either an error or the list of markers to draw, wrapped in AsyncTaskResult.
     */
    inner private class LoadStationsAndAddToMapTask(private val locationRepository: ILocationRepository)
        : AsyncTask<LoadStationsParams, Void, AsyncTaskResult<List<StationDataMarker>>>() {

        private var currentZoomStep: ZoomStep? = null
        private var zoomStepChanged = false

        /**
         * Used by drawAllStationsIncremental, so canCancel can be answered before doInBackground
         * runs.
         */
        constructor(locationRepository: ILocationRepository, zoomStepChanged: Boolean) : this(locationRepository) {
            this.zoomStepChanged = zoomStepChanged
        }

        /**
         * The location data must be fully loaded from the ILocationRepository.
         */
        internal fun canCancel(): Boolean {
            return !zoomStepChanged
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Locations depend on the zoom step in the params. For OUTER, locations stay null and only
         * the departure or destination POI and address markers are produced.
         */
        override fun doInBackground(vararg loadStationsParams: LoadStationsParams): AsyncTaskResult<List<StationDataMarker>>? {
            val stopWatch = StopWatch()
            stopWatch.start()

            //Restrict execution to only one loadStationParams
            if (loadStationsParams.size > 1) {
                val e = Exception("Invalid parameters")
                return AsyncTaskResult(e)
            }

            val posLatLng = loadStationsParams[0].position
            var offset = loadStationsParams[0].offset
            // Reassigned from the params. In this class the params carry the same value as the
            // constructor argument.
            zoomStepChanged = loadStationsParams[0].zoomStepChanged
            currentZoomStep = loadStationsParams[0].currentZoomStep

            var locations: List<Location>? = null

            try {

                if ((currentZoomStep === ZoomStep.INTERMEDIATE)) {

                    // Loads every S-Bahn and U-Bahn station, independent of the camera position.
                    locations = locationRepository.searchByTransportType(ILocationRepository.TransportType.S_BAHN, ILocationRepository.TransportType.U_BAHN)

                } else if ((currentZoomStep === ZoomStep.SMALL || currentZoomStep === ZoomStep.MIDDLE)) {

                    Validate.notNull(posLatLng, "latLng must not be null in zoom step: " + currentZoomStep!!)

                    // Searches around the camera target using the degree offset.
                    // drawAllStationsIncremental always passes a non-null offset.
                    locations = locationRepository.searchNearby(posLatLng.latitude, posLatLng.longitude, offset!!)
                }
            } catch (e: Exception) {
                // Repository failures become an error result, which onPostExecute logs and then
                // stops.
                return AsyncTaskResult(e)
            }

            val stationDataMarkerCollection = ArrayList<StationDataMarker>()

            // The icon size is chosen once from the params' zoom step; replaceMarkerIcons corrects
            // it later if the step changes.
            val LOD_resourceIDCollection: HashMap<String, Int>?
            if (currentZoomStep === ZoomStep.SMALL) {
                LOD_resourceIDCollection = stationResourceIDCollection
            } else {
                LOD_resourceIDCollection = smallStationResourceIDCollection
            }

            // Display Poi/Address of departure and destination if present.
            val stationSelection = appliedMapState!!.stationSelection
            val departure = stationSelection!!.departure
            val destination = stationSelection.destination
            if (departure != null && (departure.locationType == Location.LocationType.POI || departure.locationType == Location.LocationType.ADDRESS)) {
                // POI and address endpoints get a fixed icon loaded directly from resources,
                // bypassing the descriptor cache.
                val markerOptions = MarkerOptions().position(LatLng(departure.latitude, departure.longitude)).title(departure.shortenName()).snippet(departure.id).icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_start))
                val marker = StationDataMarker(markerOptions, departure, true, false)
                stationDataMarkerCollection.add(marker)
            }
            if (destination != null && (destination.locationType == Location.LocationType.POI || destination.locationType == Location.LocationType.ADDRESS)) {
                val markerOptions = MarkerOptions().position(LatLng(destination.latitude, destination.longitude)).title(destination.shortenName()).snippet(destination.id).icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_ziel))
                val marker = StationDataMarker(markerOptions, destination, false, true)
                stationDataMarkerCollection.add(marker)
            }

            //Create MarkerOptions
            if (locations != null && !locations.isEmpty()) {
                for (result in locations) {
                    val latLng = LatLng(result.latitude, result.longitude)
                    val bitmap = determineBitmap(result, LOD_resourceIDCollection)
                    val iconBitmap = getStationIconBitmap(bitmap)
                    val markerOptions = MarkerOptions().position(latLng).title(result.name).snippet(result.id).icon(iconBitmap)

                    // Override marker icon if stations are chosen as departure/destination
                    // station.
                    if (departure != null && departure.id == result.id) {
                        val startBitmap = determineBitmap(result, startStationResourceIDCollection)
                        markerOptions.icon(getStationIconBitmap(startBitmap))
                    }
                    if (destination != null && destination.id == result.id) {
                        val startBitmap = determineBitmap(result, destinationStationResourceIDCollection)
                        markerOptions.icon(getStationIconBitmap(startBitmap))
                    }
                    val selectedAsDeparture = departure != null && departure.id == result.id
                    val selectedAsDestination = destination != null && destination.id == result.id
                    val marker = StationDataMarker(markerOptions, result, selectedAsDeparture, selectedAsDestination)
                    stationDataMarkerCollection.add(marker)
                }
            }

            stopWatch.stop()

            Timber.d("Time consuming load station data task finished. Duration in ms: " + stopWatch.time)

            return AsyncTaskResult(stationDataMarkerCollection)
        }

        /**
         * Runs on the UI thread, so map markers may be added here.
         */
        override fun onPostExecute(asyncTaskResult: AsyncTaskResult<List<StationDataMarker>>) {
            super.onPostExecute(asyncTaskResult)

            if (asyncTaskResult.hasError()) {
                Timber.w(asyncTaskResult.error, "Cannot add markers to GoogleMap because error occured.")
                (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(false)
                return
            }

            Timber.d(TAG, "Start drawing loaded stations to GoogleMap")
            val stationDataMarkerCollection = asyncTaskResult.result!!

            var addedMarker = 0

            // A local copy lets the nullable set be smart-cast inside the loop.
            val showStationsIfNotEmpty = showOnlyStations
            for (marker in stationDataMarkerCollection) {
                if (showStationsIfNotEmpty != null && !showStationsIfNotEmpty.contains(marker.location!!.id)) {
                    continue
                }

                // Markers whose id is already on the map are skipped, so existing markers keep
                // their icon and selection flags. Their icons change only through
                // replaceMarkerIcons.
                if (!stationDataMarkersOnMap.containsKey(marker.location!!.id)) {
                    val mapCenter = appliedMapState!!.stationSelection?.mapCenter
                    // Flags the marker whose id equals the selection's map-center id, so
                    // Markers.addStationMarkerToMap can treat it specially.
                    val selectedAsMapCenter = (mapCenter != null) && (mapCenter.id != null) && mapCenter.id == marker.location!!.id
                    val drawedMarkerOnMap = Markers.addStationMarkerToMap(marker.markerOptions!!, map, selectedAsMapCenter)
                    marker.drawedMarker = drawedMarkerOnMap
                    // The location id must be non-null to be stored.
                    stationDataMarkersOnMap.put(marker.location!!.id!!, marker)
                    addedMarker++
                }
            }

            Timber.i("Loaded station marker from DB: " + stationDataMarkerCollection.size)
            Timber.i("Added stations added to map: " + addedMarker)

            // Uses the live zoom step, which may differ from the one the task loaded with.
            val zoomStep = currentZoomStep()
            // Icons are refreshed for all stored markers only when the load was started by a
            // zoom-step change.
            if (zoomStepChanged) {
                replaceMarkerIcons(zoomStep)
            }
            // Visibility is reapplied to every stored marker after each load, including markers
            // added by earlier loads.
            displayMarkersByZoomStep(zoomStep)

            (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(false)
        }
    }

}
