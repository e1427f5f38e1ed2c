/*
 * Keeps a GoogleMap filled with station markers that match the camera's zoom step. A camera change
 * goes through updateZoomStep into updateStations. That launches a StationLoader coroutine on the
 * IO dispatcher, which queries a LocationRepository and builds StationMarker entries, then
 * switches to the main dispatcher to add them to the map. Markers are kept in the markers map
 * keyed by location id, so each location is drawn once until setMapInitState calls clearMarkers.
 * Icons come from four resource tables chosen by selection state and zoom step. setMapInitState
 * must run before any load, because the loader dereferences the arguments it stores.
 */
package app.telriro

import android.app.Activity
import app.history.LocationRepository
import app.history.ServiceLocator2
import app.map.BitmapCache
import app.map.MapArguments
import app.map.MapBoundsDistance
import app.map.MapConfig
import app.map.MarkerHelper
import app.map.ZoomLevel
import app.prefs.AppPreferences
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class StationMarkerManager(map: GoogleMap, activity: Activity) : ZoomStepScreen(map, activity) {
    /**
     * Holds four tables built once when the class loads. Each has the same 15 keys, so
     * resolveResourceId's non-null assertions hold for whichever table is passed in.
     */
    companion object ResourceIdMappings {
        private val TAG: String = StationMarkerManager::class.java.name
        private val SMALL_ZOOM_RESOURCES: HashMap<String, Int> = createSmallZoomMapping()
        private val DEPARTURE_RESOURCES: HashMap<String, Int> = createDepartureMapping()
        private val DESTINATION_RESOURCES: HashMap<String, Int> = createDestinationMapping()
        private val LARGE_ZOOM_RESOURCES: HashMap<String, Int> = createLargeZoomMapping()

        private fun createSmallZoomMapping(): HashMap<String, Int> {
            val resourceIdMapping = HashMap<String, Int>()
            resourceIdMapping["ubts"] = R.drawable.smallUbts
            resourceIdMapping["ubs"] = R.drawable.smallUbs
            resourceIdMapping["ubt"] = R.drawable.smallUbt
            resourceIdMapping["bts"] = R.drawable.smallBts
            resourceIdMapping["ub"] = R.drawable.smallUb
            resourceIdMapping["ut"] = R.drawable.smallUt
            resourceIdMapping["ts"] = R.drawable.smallTs
            resourceIdMapping["bs"] = R.drawable.smallBs
            resourceIdMapping["bt"] = R.drawable.smallBt
            resourceIdMapping["u"] = R.drawable.smallU
            resourceIdMapping["t"] = R.drawable.smallT
            resourceIdMapping["s"] = R.drawable.smallS
            resourceIdMapping["z"] = R.drawable.smallZ
            resourceIdMapping["b"] = R.drawable.smallB
            resourceIdMapping["f"] = R.drawable.smallF
            return resourceIdMapping
        }

        private fun createLargeZoomMapping(): HashMap<String, Int> {
            val resourceIdMapping = HashMap<String, Int>()
            resourceIdMapping["ubts"] = R.drawable.largeUbts
            resourceIdMapping["ubs"] = R.drawable.largeUbs
            resourceIdMapping["ubt"] = R.drawable.largeUbt
            resourceIdMapping["bts"] = R.drawable.largeBts
            resourceIdMapping["ub"] = R.drawable.largeUb
            resourceIdMapping["ut"] = R.drawable.largeUt
            resourceIdMapping["ts"] = R.drawable.largeTs
            resourceIdMapping["bs"] = R.drawable.largeBs
            resourceIdMapping["bt"] = R.drawable.largeBt
            resourceIdMapping["u"] = R.drawable.largeU
            resourceIdMapping["t"] = R.drawable.largeT
            resourceIdMapping["s"] = R.drawable.largeS
            resourceIdMapping["z"] = R.drawable.largeZ
            resourceIdMapping["b"] = R.drawable.largeB
            resourceIdMapping["f"] = R.drawable.largeF
            return resourceIdMapping
        }

        private fun createDepartureMapping(): HashMap<String, Int> {
            val resourceIdMapping = HashMap<String, Int>()
            resourceIdMapping["ubts"] = R.drawable.departureUbts
            resourceIdMapping["ubs"] = R.drawable.departureUbs
            resourceIdMapping["ubt"] = R.drawable.departureUbt
            resourceIdMapping["bts"] = R.drawable.departureBts
            resourceIdMapping["ub"] = R.drawable.departureUb
            resourceIdMapping["ut"] = R.drawable.departureUt
            resourceIdMapping["ts"] = R.drawable.departureTs
            resourceIdMapping["bs"] = R.drawable.departureBs
            resourceIdMapping["bt"] = R.drawable.departureBt
            resourceIdMapping["u"] = R.drawable.departureU
            resourceIdMapping["t"] = R.drawable.departureT
            resourceIdMapping["s"] = R.drawable.departureS
            resourceIdMapping["z"] = R.drawable.departureZ
            resourceIdMapping["b"] = R.drawable.departureB
            resourceIdMapping["f"] = R.drawable.departureF
            return resourceIdMapping
        }

        private fun createDestinationMapping(): HashMap<String, Int> {
            val resourceIdMapping = HashMap<String, Int>()
            resourceIdMapping["ubts"] = R.drawable.destinationUbts
            resourceIdMapping["ubs"] = R.drawable.destinationUbs
            resourceIdMapping["ubt"] = R.drawable.destinationUbt
            resourceIdMapping["bts"] = R.drawable.destinationBts
            resourceIdMapping["ub"] = R.drawable.destinationUb
            resourceIdMapping["ut"] = R.drawable.destinationUt
            resourceIdMapping["ts"] = R.drawable.destinationTs
            resourceIdMapping["bs"] = R.drawable.destinationBs
            resourceIdMapping["bt"] = R.drawable.destinationBt
            resourceIdMapping["u"] = R.drawable.destinationU
            resourceIdMapping["t"] = R.drawable.destinationT
            resourceIdMapping["s"] = R.drawable.destinationS
            resourceIdMapping["z"] = R.drawable.destinationZ
            resourceIdMapping["b"] = R.drawable.destinationB
            resourceIdMapping["f"] = R.drawable.destinationF
            return resourceIdMapping
        }

        /**
         * Returns 0 for any location that is not a STATION, and callers treat 0 as "no icon". For
         * a station, the order of the branches matters: the four-flag case is tested first, then
         * the three-flag cases, the pairs and the single flags. A station with only U-Bahn and
         * S-Bahn matches no pair, because the table has no such key, so it falls through to
         * isUbahn and gets "u". A station with no flag set gets stationDefault, whichever table
         * was passed.
         */
        private fun resolveResourceId(loc: Location, resourceIDMapping: HashMap<String, Int>): Int {
            if (loc.locationType == Location.LocationType.STATION) {
                return if (loc.isUbahn && loc.isTram && loc.isSbahn && loc.isBus) {
                    resourceIDMapping["ubts"]!!
                } else if (loc.isUbahn && loc.isBus && loc.isSbahn) {
                    resourceIDMapping["ubs"]!!
                } else if (loc.isUbahn && loc.isBus && loc.isTram) {
                    resourceIDMapping["ubt"]!!
                } else if (loc.isSbahn && loc.isBus && loc.isTram) {
                    resourceIDMapping["bts"]!!
                } else if (loc.isUbahn && loc.isBus) {
                    resourceIDMapping["ub"]!!
                } else if (loc.isUbahn && loc.isTram) {
                    resourceIDMapping["ut"]!!
                } else if (loc.isTram && loc.isSbahn) {
                    resourceIDMapping["ts"]!!
                } else if (loc.isBus && loc.isSbahn) {
                    resourceIDMapping["bs"]!!
                } else if (loc.isBus && loc.isTram) {
                    resourceIDMapping["bt"]!!
                } else if (loc.isUbahn) {
                    resourceIDMapping["u"]!!
                } else if (loc.isTram) {
                    resourceIDMapping["t"]!!
                } else if (loc.isSbahn) {
                    resourceIDMapping["s"]!!
                } else if (loc.isBahn) {
                    resourceIDMapping["z"]!!
                } else if (loc.isBus) {
                    resourceIDMapping["b"]!!
                } else if (loc.isBoot) {
                    resourceIDMapping["f"]!!
                } else {
                    R.drawable.stationDefault
                }
            }
            return 0
        }
    }


    /**
     * Null until setMapInitState runs. The loader's selection lookups assert it is non-null.
     */
    private var mapInitState2: MapArguments? = null
    /**
     * Set to true by onZoomStepChanged and reset at the start of each updateZoomStep, so it only
     * records changes made during that call.
     */
    private var zoomStepChanged: Boolean = false
    /**
     * Only the most recent load job is kept here. onMapReset cancels that one and no earlier job.
     */
    private var job: Job? = null
    private var stationLoader: StationLoader? = null
    /**
     * When non-null, drawStationMarkers draws only locations whose id is in this set. A connection
     * whose stops give no ids produces an empty set, which hides every new marker.
     */
    private var connectionStationIds: Set<String>? = null
    /**
     * Keyed by location id. drawStationMarkers uses it to skip locations already drawn, and the
     * icon and visibility updates walk over all of its entries.
     */
    private val markers: MutableMap<String, StationMarker> = HashMap()
    /**
     * Derived from cameraPosition on every read, so two reads can return different steps.
     */
    private val currentZoomStep: ZoomLevel
        get() {
            return ZoomLevel.fromCameraPosition(cameraPosition)
        }


    override fun applyMapConfig(mapConfig: MapConfig) {
        // Nothing to do at the moment
    }

    /**
     * Replaces the stored arguments and removes every existing marker first, so markers from the
     * previous state never mix with the new filter or selection.
     */
    override fun setMapInitState(mapInitState: MapArguments) {
        mapInitState2 = mapInitState
        clearMarkers()

        // Without a connection, connectionStationIds is cleared.
        if (mapInitState.connection != null) {
            val connectionStationIds = mutableSetOf<String>()
            // Gathers the ids of every stop location across all connection parts, skipping parts,
            // stops or locations that are null.
            mapInitState.connection?.connectionPartList?.forEach { connectionPart ->
                connectionPart.stops?.forEach { stop ->
                    stop.location?.id?.let {
                        connectionStationIds.add(it)
                    }
                }
            }
            this.connectionStationIds = connectionStationIds
        } else {
            this.connectionStationIds = null
        }

        val selection = mapInitState.selection
        if (selection != null) {
            val selectionMapCenter = selection.mapCenter

            // Move map to given map center
            if (selectionMapCenter != null) {
                Timber.d("No station selection handed over. Move camera to munich center")
                val cameraTarget = LatLng(selectionMapCenter.latitude, selectionMapCenter.longitude)
                // The camera jumps straight to the target at zoom 17, then animates to the same
                // zoom over 500 ms.
                val zoomLevel = 17f
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraTarget, zoomLevel))
                map.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), 500, null)
            }
        }

        // Passes true so that the loader refreshes marker icons after drawing, as if the zoom step
        // had changed.
        updateStations(true)
    }

    override fun onZoomStepChanged(previousZoomStep: ZoomLevel?, newZoomStep: ZoomLevel) {
        Timber.d("Zoom step has changed to %s", newZoomStep.name)
        zoomStepChanged = true
    }

    /**
     * Cancels only the job currently in the field. Markers that are already drawn stay on the map.
     */
    override fun onMapReset() {
        job?.cancel()
    }

    /**
     * Called when the camera position has changed.
     */
    override fun updateZoomStep() {
        Timber.d("Camera position has changed.")
        // The flag is reset before the superclass call and read after it, so it shows whether
        // onZoomStepChanged ran during this update.
        zoomStepChanged = false
        super.updateZoomStep()
        // At INTERMEDIATE the loader fetches S-Bahn and U-Bahn stations by transport type,
        // whatever the position. Panning within that step therefore triggers no reload.
        if (zoomStep == ZoomLevel.INTERMEDIATE && !zoomStepChanged) {
            return
        }

        updateStations(zoomStepChanged)
    }

    /**
     * Assumes every entry in markers has a non-null marker. drawStationMarkers sets it before
     * storing the entry.
     */
    private fun setMarkersVisible(visible: Boolean) {
        for (stationMarker in markers.values) {
            stationMarker.marker!!.isVisible = visible
        }
    }

    /**
     * OUTER hides everything and INTERMEDIATE shows only U-Bahn or S-Bahn locations. Every other
     * step shows all markers.
     */
    private fun updateMarkerVisibility(zoomStep: ZoomLevel) {
        for (stationMarker in markers.values) {
            val marker = stationMarker.marker
            val visible =
                    when (zoomStep) {
                        ZoomLevel.OUTER -> false
                        ZoomLevel.INTERMEDIATE -> stationMarker.location.isUbahn || stationMarker.location.isSbahn
                        else -> true
                    }
            marker!!.isVisible = visible
        }
    }

    /**
     * At OUTER nothing is loaded, and markers are hidden only on the first update after the step
     * changed. Other steps start a new load around the camera target, which must be non-null.
     */
    private fun updateStations(zoomStepHasChanged: Boolean) {
        val zoomStep = currentZoomStep
        when (zoomStep) {
            ZoomLevel.OUTER -> {
                if (zoomStepHasChanged) {
                    Timber.d("Disable all station markers because current zoom step is %s", ZoomLevel.OUTER)
                    this.setMarkersVisible(false)
                }
            }
            else -> {
                val offset = calculateStationOffset(map)
                Timber.d("Start loading stations with nearby station offset :$offset")

                val params = LoadParams(cameraPosition!!.target, offset, currentZoomStep, zoomStepHasChanged)
                // A previous loader whose step did not change is cancelled before being replaced,
                // while a load for a changed step is left to finish. Both kinds of job may then
                // add markers.
                if (stationLoader != null && stationLoader!!.isZoomStepUnchanged) {
                    onMapReset()
                }
                // Each load gets a new loader and a new scope on the IO dispatcher with a
                // SupervisorJob, so this scope's job is not a child of any earlier load.
                stationLoader = StationLoader(ServiceLocator2.getLocations())
                job = CoroutineScope(Dispatchers.IO.plus(SupervisorJob())).launch {
                    stationLoader?.loadStations(params)
                }
            }
        }
    }

    /**
     * Returns null, and logs the reason, when the resource id is 0 or less, when BitmapCache
     * returns no bitmap or when loading throws. Callers then leave the marker's existing icon in
     * place.
     */
    private fun createStationIcon(resourceID: Int, loc: Location): BitmapDescriptor? {
        if (resourceID <= 0) {
            Timber.w("Cannot load station marker bitmap for location with id " + loc.id +
                    " and name " + loc.name + ".")
            return null
        }
        try {
            val bitmap = BitmapCache.loadBitmap(activity, resourceID)
                    ?: return null
            return BitmapDescriptorFactory.fromBitmap(bitmap)

        } catch (er: Exception) {
            val m = "Cannot load station marker bitmap for location with id " + loc.id +
                    " and name " + loc.name + "."
            Timber.e(er, m)
            // Reports the failure to Crashlytics only if the user preference allows it. The local
            // log is always written.
            if (AppPreferences.isFabricEnabled(activity)) {
                FirebaseCrashlytics.getInstance().recordException(RuntimeException(m, er))
            }
            return null

        }
    }

    /**
     * Chooses a table by priority: departure, then destination, then SMALL zoom, otherwise the
     * large table. Only STATION locations are changed, because POI and address markers resolve to
     * 0 and get no icon.
     */
    private fun updateMarkerIcons(zoomStep: ZoomLevel) {
        for (stationMarker in markers.values) {
            val loc = stationMarker.location
            val isStation = loc.locationType == Location.LocationType.STATION
            val resourceIDMapping = when {
                stationMarker.isSelectedAsDeparture -> DEPARTURE_RESOURCES
                stationMarker.isSelectedAsDestination -> DESTINATION_RESOURCES
                zoomStep == ZoomLevel.SMALL -> SMALL_ZOOM_RESOURCES
                else -> LARGE_ZOOM_RESOURCES
            }

            val resourceID = resolveResourceId(stationMarker.location, resourceIDMapping)
            val stationIcon = createStationIcon(resourceID, stationMarker.location)

            if (stationIcon != null && isStation) {
                stationMarker.marker!!.setIcon(stationIcon)
            }
        }
    }

    /**
     * Takes half the diagonal distance of the map and divides it by 100000. Values from 0.01 up
     * are widened by 20 percent, smaller ones are raised to 0.01. A diagonal of 5000 gives 0.025
     * and then 0.03, while a diagonal of 1000 gives 0.005, so 0.01 is used.
     */
    private fun calculateStationOffset(map: GoogleMap): Double {
        val MAX_ZOOM_STEP_SMALL_OFFSET = 0.01

        val distanceOffset = MapBoundsDistance.getDiagonalDistance(map) / 2 / 100000
        var offset = MAX_ZOOM_STEP_SMALL_OFFSET
        // Larger distances are widened by 20 percent, smaller ones use the minimum offset
        val enlarged = distanceOffset >= MAX_ZOOM_STEP_SMALL_OFFSET
        if (enlarged) {
            offset = 1.2 * distanceOffset
        }

        val offsetString = if (enlarged) "(plus 20%):" else ":"
        Timber.d("Calculated offset for station drawing: Offset in degree$offsetString$offset")
        return offset
    }

    /**
     * Removes each marker from the map before clearing the table. Clearing alone would leave the
     * drawn markers visible.
     */
    private fun clearMarkers() {
        for (marker in markers.values) {
            marker.marker?.remove()
        }
        markers.clear()
    }

    /**
     * The options are built on the IO dispatcher. The marker stays null until drawStationMarkers
     * adds it to the map on the main dispatcher.
     */
    inner class StationMarker(val markerOptions: MarkerOptions,
                              val location: Location,
                              val isSelectedAsDeparture: Boolean,
                              val isSelectedAsDestination: Boolean) {
        var marker: Marker? = null
    }

    /**
     * Holds the values read on the main thread for one load, so the coroutine does not read them
     * again later.
     */
    private inner class LoadParams internal constructor(
            internal val position: LatLng,
            internal val offset: Double,
            internal val zoomStep: ZoomLevel,
            internal val zoomStepChanged: Boolean
    )

    private inner class StationLoader internal constructor(private val locationRepository: LocationRepository) {

        /**
         * Copied from the load parameters. updateStations reads it through isZoomStepUnchanged to
         * decide whether this loader's job may be cancelled.
         */
        private var zoomStepChanged: Boolean = false

        private var zoomStep: ZoomLevel? = null

        /**
         * Runs on the main dispatcher. The cast requires the activity to be a BaseFragmentActivity
         * and throws ClassCastException otherwise.
         */
        private fun handleLoadError(e: Exception) {
            Timber.w(e, "Cannot add markers to GoogleMap because error occurred.")
            (activity as BaseFragmentActivity).setProgressBarVisible(false)
        }

        /**
         * Runs on the main dispatcher and changes the shared markers table. Entries outside the
         * connection filter, or whose id is already drawn, are skipped, and that also drops
         * repeats within the same list.
         */
        private fun drawStationMarkers(stationDataMarkers: List<StationMarker>) {
            Timber.d(TAG, "Start drawing loaded stations to GoogleMap")
            var stationsAdded = 0
            for (stationMarker in stationDataMarkers) {
                if (connectionStationIds != null && !connectionStationIds!!.contains(stationMarker.location.id)) {
                    continue
                }

                /*
                 * Check if marker for station already exists.
                 */
                if (markers.containsKey(stationMarker.location.id)) {
                    continue
                }

                // The marker whose location id equals the selection's map center id is passed to
                // MarkerHelper as the selected center.
                val selectionMapCenter = mapInitState2!!.selection?.mapCenter
                val isStationSelectedAsMapCenter = (selectionMapCenter != null &&
                        selectionMapCenter.id != null &&
                        selectionMapCenter.id == stationMarker.location.id)

                stationMarker.marker = MarkerHelper.addInfoMarker(stationMarker.markerOptions,
                        map, isStationSelectedAsMapCenter)
                stationMarker.marker?.tag = stationMarker.location
                // The location id is asserted non-null here. The filter and the duplicate check
                // above it also use that id.
                markers[stationMarker.location.id!!] = stationMarker

                stationsAdded++
            }

            Timber.i("Loaded station marker from DB: %s", stationDataMarkers.size)

            Timber.i("Added stations added to map: $stationsAdded")

            val currentZoomStep = currentZoomStep
            /*
             * Draw bitmap icons only if the zoom step has changed.
             */
            if (zoomStepChanged) {
                updateMarkerIcons(currentZoomStep)
            }

            updateMarkerVisibility(currentZoomStep)
            (activity as BaseFragmentActivity).setProgressBarVisible(false)
        }

        val isZoomStepUnchanged: Boolean
            get() = !zoomStepChanged

        /**
         * The repository is chosen by the step in the parameters. INTERMEDIATE queries by
         * transport type, SMALL and MIDDLE query nearby within the offset, and any other step
         * builds only the departure and destination markers.
         */
        suspend fun loadStations(params: LoadParams) {
            val position = params.position
            val offset = params.offset
            zoomStepChanged = params.zoomStepChanged
            zoomStep = params.zoomStep

            val nearbyLocations : List<Location>? = try {
                when (zoomStep) {
                    ZoomLevel.INTERMEDIATE -> locationRepository.getByTransportTypes(LocationRepository.TransportType2.S_BAHN, LocationRepository.TransportType2.U_BAHN)
                    ZoomLevel.SMALL, ZoomLevel.MIDDLE -> locationRepository.findNearby(position.latitude, position.longitude, offset)
                    else -> null
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    handleLoadError(e)
                }
                return
            }

            val stationDataMarkers = ArrayList<StationMarker>()

            // Reads the live camera step rather than params.zoomStep. The two can differ if the
            // camera moved after the load started.
            val resourceMapping = if (currentZoomStep == ZoomLevel.SMALL) SMALL_ZOOM_RESOURCES else LARGE_ZOOM_RESOURCES
            // Without a selection, departure and destination are null.
            val selection = mapInitState2!!.selection
            val departure = selection?.departure
            val destination = selection?.destination

            // Departure and destination that are POIs or addresses get their own markers
            if (departure != null && (departure.locationType == Location.LocationType.POI
                            || departure.locationType == Location.LocationType.ADDRESS)) {
                val markerOptions = MarkerOptions()
                        .position(LatLng(departure.latitude, departure.longitude))
                        .title(departure.shortenName())
                        .snippet(departure.id)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.departurePoi))
                stationDataMarkers.add(StationMarker(markerOptions, departure, true, false))

            }

            if (destination != null && (destination.locationType == Location.LocationType.POI
                            || destination.locationType == Location.LocationType.ADDRESS)) {
                val markerOptions = MarkerOptions()
                        .position(LatLng(destination.latitude, destination.longitude))
                        .title(destination.shortenName())
                        .snippet(destination.id)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.destinationPoi))
                stationDataMarkers.add(StationMarker(markerOptions, destination, false, true))
            }

            if (nearbyLocations != null && nearbyLocations.isNotEmpty()) {
                for (i in nearbyLocations.indices) {
                    val curLocation = nearbyLocations[i]
                    val curPosition = LatLng(curLocation.latitude, curLocation.longitude)

                    // The regular icon is set first. A departure or destination match replaces it,
                    // and if a location is both, the destination icon, set last, wins.
                    val resourceID = resolveResourceId(curLocation, resourceMapping)
                    val markerOptions = MarkerOptions()
                            .position(curPosition)
                            .title(curLocation.name)
                            .snippet(curLocation.id)
                    val icon = createStationIcon(resourceID, curLocation)
                    if (icon != null) {
                        markerOptions.icon(icon)
                    }

                    if (departure != null) {
                        if (departure.id == curLocation.id) {
                            var departureResourceID = resolveResourceId(nearbyLocations[i], DEPARTURE_RESOURCES)
                            val departureIcon = createStationIcon(departureResourceID, nearbyLocations[i])
                            if (departureIcon != null) {
                                markerOptions.icon(departureIcon)
                            }
                        }
                    }

                    if (destination != null) {
                        if (destination.id == curLocation.id) {
                            val destinationResourceID = resolveResourceId(nearbyLocations[i], DESTINATION_RESOURCES)
                            val destinationIcon = createStationIcon(destinationResourceID, nearbyLocations[i])
                            if (destinationIcon != null) {
                                markerOptions.icon(destinationIcon)
                            }
                        }
                    }

                    // These flags are stored so that a later updateMarkerIcons gives the departure
                    // or destination table priority over the zoom tables.
                    val isSelectedAsDeparture = departure != null && departure.id == curLocation.id
                    val isSelectedAsDestination = destination != null && destination.id == curLocation.id
                    val stationMarker = StationMarker(markerOptions,
                            curLocation, isSelectedAsDeparture, isSelectedAsDestination)
                    stationDataMarkers.add(stationMarker)
                }


            }
            // Markers are added to the map on the main dispatcher, after the whole list has been
            // built off the main thread.
            withContext(Dispatchers.Main) {
                drawStationMarkers(stationDataMarkers)
            }
        }

    }

}
