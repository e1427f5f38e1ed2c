/*
 * Loads the S-Bahn, U-Bahn and tram route shapes from GeoJSON assets, draws them on a GoogleMap as
 * hidden polylines and markers, and then switches their visibility from the map config and the
 * zoom step. onLoaded starts GeoJsonLineDefinitionParserTask. The task parses each
 * LineIdentifier's asset into ServingLineMapSettings off the main thread, then adds the map
 * objects in onPostExecute and stores them in polylineCollections. draw, onCameraMove and
 * onConfigChanged reach displayPolylines, which walks polylineCollections and sets the polylines,
 * markers and switch buttons; until the task has finished, that list is empty and these calls
 * change nothing. appliedMapConfig and zoomStep hold the last state applied, so later events are
 * compared against them.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer

import android.app.Activity
import android.graphics.Color
import android.os.AsyncTask
import com.cocoahero.android.geojson.Feature
import com.cocoahero.android.geojson.FeatureCollection
import com.cocoahero.android.geojson.LineString
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AsyncTaskResult
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.ServingLineEnum
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapConfig
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapInitState
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.SwitchButton
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.ZoomStep
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import java.io.IOException
import java.io.StringWriter
import java.util.StringTokenizer
import org.apache.commons.io.IOUtils
import org.apache.commons.lang3.SerializationUtils
import org.apache.commons.lang3.StringUtils
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * switchButtons maps each line type to its toggle button; a type without an entry is still drawn,
 * but no button is updated for it.
 */
class LinesMapDrawer(map: GoogleMap, activity: Activity, private val switchButtons: Map<LineIdentifier, SwitchButton>) : BaseMapDrawer(map, activity) {

    /**
     * Last config applied; null until the first draw or config change. It is stored as a
     * serialized copy, so later edits to the caller's object don't change what is compared.
     */
    private var appliedMapConfig: MapConfig? = null
    /**
     * Last zoom step seen by onCameraMove; null before the first camera move, which
     * displayPolylines treats as not OUTER.
     */
    private var zoomStep: ZoomStep? = null
    /**
     * Filled by the parser task's onPostExecute, with one entry per LineIdentifier parsed.
     */
    private val polylineCollections =
            ArrayList<ServingLinePolylineCollection>()

    override fun draw() {
        // The default depends on whether the bike feature is active in preferences. It is built
        // only once and kept until onConfigChanged replaces it.
        if (appliedMapConfig == null) {
            appliedMapConfig = MapConfig.defaultCfg(PreferencesRepository.isBikeFeatureActive(activity))
        }
        this.displayPolylines(appliedMapConfig!!, zoomStep)
    }

    override fun onConfigChanged(mapConfig: MapConfig) {
        // With nothing applied yet, draw() shows the default config. The passed config is only
        // recorded below and takes effect on the next draw.
        if (appliedMapConfig == null) {
            draw()
        } else {
            // Only a change in one of the three line flags triggers a redraw; other config changes
            // are just recorded. All branches do the same thing, so the first differing flag
            // redraws every type at once.
            if (mapConfig.linesUbahn != appliedMapConfig!!.linesUbahn) {
                displayPolylines(mapConfig, zoomStep)
            } else if (mapConfig.linesSbahn != appliedMapConfig!!.linesSbahn) {
                displayPolylines(mapConfig, zoomStep)
            } else if (mapConfig.linesTram != appliedMapConfig!!.linesTram) {
                displayPolylines(mapConfig, zoomStep)
            }
        }
        // Cloned through serialization, so the stored copy is independent of the caller's
        // instance; the next comparison is made against this copy.
        appliedMapConfig = SerializationUtils.clone(mapConfig)
    }

    private fun displayPolylines(mapConfig: MapConfig, zoomStep: ZoomStep?) {
        for (servingLinePolylineCollection in polylineCollections) {
            var visibility: Boolean
            val innerPolylineVisibility: Boolean
            // True only at ZoomStep.OUTER. It is used as the visibility when the user has not
            // taken control, so lines appear automatically once zoomed out that far.
            innerPolylineVisibility = zoomStep == ZoomStep.OUTER
            // In user-controlled mode each type follows its own flag; a null flag throws here.
            visibility = if (mapConfig.isUserControlled) {
                when (servingLinePolylineCollection.identifier) {
                    LineIdentifier.S_BAHN -> {
                        mapConfig.linesSbahn!!
                    }
                    LineIdentifier.U_BAHN -> {
                        mapConfig.linesUbahn!!
                    }
                    LineIdentifier.TRAM -> {
                        mapConfig.linesTram!!
                    }
                }
            } else {
                innerPolylineVisibility
            }

            // Center name markers need a visible line and a zoom step other than OUTER. For
            // example, with user-controlled U-Bahn on and zoomStep null they show, while at OUTER
            // they stay hidden even though the lines show.
            val outerNameVisible = visibility && zoomStep != ZoomStep.OUTER

            // Every polyline of a feature, the main line and its colour stripes, gets the same
            // visibility, so stripes never show without their base line.
            for (servingLinePolyline in servingLinePolylineCollection.drawedPolylines) {
                for (polyline in servingLinePolyline.polylines) {
                    polyline.isVisible = visibility
                }
                if (servingLinePolyline.startMarker != null) {
                    servingLinePolyline.startMarker.isVisible = visibility
                }
                if (servingLinePolyline.centerMarker != null) {
                    servingLinePolyline.centerMarker.isVisible = outerNameVisible
                }
            }

            // Keeps the button state in step with what is actually drawn, including in the
            // automatic zoom-based mode.
            if (switchButtons[servingLinePolylineCollection.identifier] != null) {
                if (visibility) {
                    switchButtons[servingLinePolylineCollection.identifier]!!.on()
                } else {
                    switchButtons[servingLinePolylineCollection.identifier]!!.off()
                }
            }
        }
    }

    override fun onCameraMove() {
        // Redraws only when the camera crosses into another zoom step, so ordinary pans and small
        // zooms do no work.
        val curZoomStep = ZoomStep.detectByCameraPosition(map.cameraPosition)
        if (curZoomStep != zoomStep) {
            zoomStep = curZoomStep
            draw()
        }
    }

    override fun onLoaded(mapInitState: MapInitState) {
        super.onLoaded(mapInitState)
        // Parses only while no collections exist yet; the task appends to polylineCollections
        // rather than replacing it.
        if (polylineCollections.isEmpty()) {
            GeoJsonLineDefinitionParserTask().execute(*LineIdentifier.values())
        }
    }

    override fun stopTasks() {
        //Nothing to do here
    }

    /**
     * fileName names the GeoJSON file in the app's assets. lineWidth is the full width in screen
     * pixels of the main polyline, and the colour stripes divide it up.
     */
    enum class LineIdentifier private constructor(val fileName: String, val lineWidth: Int) {
        S_BAHN("Lines_SBahn.geojson", 9),
        U_BAHN("Lines_UBahn.geojson", 9),
        TRAM("Lines_Tram.geojson", 9)
    }

    inner class FeatureCollections(val featureCollectionList: List<FeatureCollection>)

    /**
     * Groups a type's drawn features and indexes them by serving line name. A feature listing
     * several serving lines is entered under each one; for example, names {U1, U2} put it in both
     * lists.
     */
    inner class ServingLinePolylineCollection(val identifier: LineIdentifier, servingLinePolylines: List<ServingLinePolyline>) {
        val drawedItems: ArrayList<ServingLinePolyline>
        val servingLineToPolylines: HashMap<String, MutableList<ServingLinePolyline>>

        val drawedPolylines: Collection<ServingLinePolyline>
            get() = drawedItems

        init {
            drawedItems = ArrayList()
            servingLineToPolylines = HashMap()
            for (serviceLineMapItem in servingLinePolylines) {
                drawedItems.add(serviceLineMapItem)
                for (servingLine in serviceLineMapItem.servingLines) {
                    if (servingLineToPolylines[servingLine] == null) {
                        servingLineToPolylines[servingLine] = ArrayList<ServingLinePolyline>()
                    }
                    servingLineToPolylines[servingLine]!!.add(serviceLineMapItem)
                }
            }
        }
    }

    /**
     * polylines keeps the order in which they were added to the map: the main line first, then any
     * stripes.
     */
    inner class ServingLinePolyline(val servingLines: Set<String>, val startMarker: Marker?, val centerMarker: Marker?, vararg polyline: Polyline) {
        val polylines: List<Polyline>
        init {
            this.polylines = polyline.asList()
        }
    }

    /**
     * Reads the optional feature properties; each one that is absent or JSON null stays null.
     * Colours go through Color.parseColor, which throws IllegalArgumentException on an unparseable
     * value.
     */
    inner class FeatureProps(feature: Feature) {
        var correspondingServineLines: String? = null
        var lineColor1: Int? = null
        var lineColor2: Int? = null
        var lineColor3: Int? = null
        var lineBackColor: Int? = null
        var markerLatitude: Double? = null
        var markerLongitude: Double? = null
        var markerLineName: String? = null

        init {
            init(feature)
        }

        private fun init(feature: Feature) {
            try {
                if (!feature.properties.isNull(START_LAT)) {
                    markerLatitude = feature.properties.getDouble(START_LAT)
                }
                if (!feature.properties.isNull(START_LONG)) {
                    markerLongitude = feature.properties.getDouble(START_LONG)
                }
                if (!feature.properties.isNull(START_NAME)) {
                    markerLineName = feature.properties.getString(START_NAME)
                }

                if (!feature.properties.isNull(NAME)) {
                    correspondingServineLines = feature.properties.getString(NAME)
                }

                if (!feature.properties.isNull(COLOR)) {
                    lineColor1 = Color.parseColor(feature.properties.getString(COLOR))
                }
                if (!feature.properties.isNull(COLOR_2)) {
                    lineColor2 = Color.parseColor(feature.properties.getString(COLOR_2))
                }
                if (!feature.properties.isNull(COLOR_3)) {
                    lineColor3 = Color.parseColor(feature.properties.getString(COLOR_3))
                }
                if (!feature.properties.isNull(BACKCOLOR)) {
                    lineBackColor = Color.parseColor(feature.properties.getString(BACKCOLOR))
                }
            } catch (e: JSONException) {
                // Missing keys are already filtered out by isNull, so this mainly covers a value
                // of the wrong type; callers see it as IllegalArgumentException, not
                // JSONException.
                throw IllegalArgumentException("Invalid GeoJson-Feature Properties. Property does not exist!", e)
            }

        }

        fun hasBackColor(): Boolean {
            return lineBackColor != null
        }

        /**
         * Counts all three colour slots, so color1 plus either color2 or color3 is enough.
         */
        fun hasMultipleColors(): Boolean {
            var colorCount = 0

            if (lineColor1 != null) {
                colorCount++
            }
            if (lineColor2 != null) {
                colorCount++
            }
            if (lineColor3 != null) {
                colorCount++
            }
            return colorCount > 1
        }

    }

    inner class ServingLineMapSettings(val featureProps: FeatureProps, val startMarkerOptions: MarkerOptions?, val centerMarkerOptions: MarkerOptions?, val polylineOptions: PolylineOptions)


    /**
     * Parses on a background thread and builds map objects in onPostExecute on the main thread,
     * because GoogleMap may only be changed there.
     */
    private inner class GeoJsonLineDefinitionParserTask : AsyncTask<LineIdentifier, Void, AsyncTaskResult<Map<LineIdentifier, List<ServingLineMapSettings>>>>() {
        override fun doInBackground(vararg lineIdentifiers: LineIdentifier): AsyncTaskResult<Map<LineIdentifier, List<ServingLineMapSettings>>> {
            val parsedLines = HashMap<LineIdentifier, List<ServingLineMapSettings>>()
            for (currentLineIdentifier in lineIdentifiers) {
                val lineDefinitions = ArrayList<ServingLineMapSettings>()
                // Throws IllegalStateException if the asset can't be read or isn't valid JSON;
                // this loop does not catch that exception.
                val featureCollection = parseGeoJsonFeatureCollection(currentLineIdentifier.fileName)
                try {
                    for (feature in featureCollection.features) {
                        // Features without a name are skipped. This also guarantees that
                        // correspondingServineLines is non-null when it is tokenised later.
                        if (feature.properties.isNull(NAME) || feature.properties.getString(NAME) == "Untitled Path") {
                            Timber.w("Feature ignored because property 'Name' is null or 'Untitled path'")
                            continue
                        }
                        lineDefinitions.add(createServingLineMapSettings(currentLineIdentifier, feature))
                    }
                } catch (e: JSONException) {
                    Timber.e(e, "Error while reading GeoJSON definitions.")
                }

                parsedLines[currentLineIdentifier] = lineDefinitions
            }
            return AsyncTaskResult(parsedLines)
        }

        override fun onPostExecute(lineDefinitionsAsyncTaskResult: AsyncTaskResult<Map<LineIdentifier, List<ServingLineMapSettings>>>) {
            super.onPostExecute(lineDefinitionsAsyncTaskResult)
            if (lineDefinitionsAsyncTaskResult.hasError()) {
                Timber.e(lineDefinitionsAsyncTaskResult.error, "Failed to load lines")
            }
            val result = lineDefinitionsAsyncTaskResult.result

            // Every object added here starts hidden; visibility is left to the next
            // displayPolylines pass.
            for ((key, value) in result!!) {
                val drawedServingLince = ArrayList<ServingLinePolyline>()
                for (servingLineMapItemBuilder in value) {
                    var startMarker: Marker? = null
                    var centerMarker: Marker? = null
                    if (servingLineMapItemBuilder.startMarkerOptions != null) {
                        startMarker = map.addMarker(servingLineMapItemBuilder.startMarkerOptions)
                    }
                    if (servingLineMapItemBuilder.centerMarkerOptions != null) {
                        centerMarker = map.addMarker(servingLineMapItemBuilder.centerMarkerOptions)
                    }

                    val polylines = ArrayList<Polyline>()
                    val mainPolyline = map.addPolyline(servingLineMapItemBuilder.polylineOptions)
                    mainPolyline.isVisible = false
                    polylines.add(mainPolyline)

                    // With a backcolor, the main line is drawn in the backcolor at full width, and
                    // color1 is added as a narrower line on the same points: 9*2/3 = 6 for the
                    // current types.
                    if (servingLineMapItemBuilder.featureProps.hasBackColor()) {
                        val points = servingLineMapItemBuilder.polylineOptions.points
                        val backColorPolylineOption = PolylineOptions()
                                .width((key.lineWidth * 2 / 3).toFloat())
                                .color(servingLineMapItemBuilder.featureProps.lineColor1!!)
                                .addAll(points)

                        val backColorPolyline = map.addPolyline(backColorPolylineOption)
                        backColorPolyline.isVisible = false
                        polylines.add(backColorPolyline)
                    } else if (servingLineMapItemBuilder.featureProps.hasMultipleColors()) {
                        var colorDepth = 1;
                        if (servingLineMapItemBuilder.featureProps.lineColor2 != null) {
                            colorDepth++
                        }

                        if (servingLineMapItemBuilder.featureProps.lineColor3 != null) {
                            colorDepth++
                        }

                        if (servingLineMapItemBuilder.featureProps.lineColor2 != null) {
                            val points = servingLineMapItemBuilder.polylineOptions.points
                            val backColorPolylineOption = PolylineOptions()
                                    .width(
                                            when (colorDepth) {
                                                3 -> 2 * ((key.lineWidth / 3).toFloat())
                                                else -> (key.lineWidth / 2).toFloat()
                                            } )
                                    .color(servingLineMapItemBuilder.featureProps.lineColor2!!)
                                    .addAll(points)

                            val backColorPolyline = map.addPolyline(backColorPolylineOption)
                            backColorPolyline.isVisible = false
                            polylines.add(backColorPolyline)
                        }

                        // With colorDepth 2 (color3 alone) this is 9/2 = 4; with 3 it is 9/3 = 3.
                        if (servingLineMapItemBuilder.featureProps.lineColor3 != null) {
                            val points = servingLineMapItemBuilder.polylineOptions.points
                            val backColorPolylineOption = PolylineOptions()
                                    .width(((key.lineWidth / colorDepth).toFloat()))
                                    .color(servingLineMapItemBuilder.featureProps.lineColor3!!)
                                    .addAll(points)

                            val backColorPolyline = map.addPolyline(backColorPolylineOption)
                            backColorPolyline.isVisible = false
                            polylines.add(backColorPolyline)
                        }
                    }

                    // Splits the Name property on commas and trims each piece, so "U1, U2," gives
                    // {U1, U2}. Blank pieces are dropped and duplicates collapse in the set.
                    val servingLineString = HashSet<String>()
                    val tokenizer = StringTokenizer(servingLineMapItemBuilder.featureProps.correspondingServineLines, ",")
                    while (tokenizer.hasMoreElements()) {
                        val servingLine = tokenizer.nextElement() as String
                        if (org.apache.commons.lang3.StringUtils.isNotBlank(servingLine)) {
                            servingLineString.add(servingLine.trim { it <= ' ' })
                        }
                    }


                    drawedServingLince.add(ServingLinePolyline(servingLineString, startMarker, centerMarker, *polylines.toTypedArray()))
                }
                // One collection per LineIdentifier, added even when its feature list is empty.
                this@LinesMapDrawer.polylineCollections.add(ServingLinePolylineCollection(key, drawedServingLince))
            }
        }

        /**
         * Reads the whole asset into memory before building the FeatureCollection; use closes the
         * stream even when copying fails.
         */
        private fun parseGeoJsonFeatureCollection(fileName: String): FeatureCollection {
            try {
                val geoJsonString = StringWriter()
                activity.assets.open(fileName).use { IOUtils.copy(it, geoJsonString) }
                val featureCollection = JSONObject(geoJsonString.toString())
                return FeatureCollection(featureCollection)
            } catch (e: IOException) {
                throw IllegalStateException("Failed to read geo json!", e)
            } catch (e: JSONException) {
                throw IllegalStateException("Failed to read geo json!", e)
            }
        }

        // No icon is built yet; the serving line names are only validated.
        private fun buildCenterMarker(featureProps: FeatureProps): BitmapDescriptor? {
            var markerRessource: BitmapDescriptor? = null

            val servingLineStrings = HashSet<String>()
            val tokenizer = StringTokenizer(featureProps.correspondingServineLines, ",")
            while (tokenizer.hasMoreElements()) {
                val servingLine = tokenizer.nextElement() as String
                if (org.apache.commons.lang3.StringUtils.isNotBlank(servingLine)) {
                    servingLineStrings.add(servingLine.trim { it <= ' ' })
                }
            }

            // Names that don't match a ServingLineEnum constant are logged and otherwise ignored.
            for (servingLineString in servingLineStrings) {
                if (StringUtils.isNotBlank(servingLineString)) {
                    try {
                        ServingLineEnum.valueOf(servingLineString)

                    } catch (e: IllegalArgumentException) {
                        Timber.w("Failed to parse ServingLine: " + servingLineString)
                    }
                }
            }
            return markerRessource
        }

        /**
         * Requires a color property and a LineString geometry. Otherwise lineColor1!! or the cast
         * throws, and the exception propagates out of doInBackground.
         */
        private fun createServingLineMapSettings(lineIdentifier: LineIdentifier, feature: Feature): ServingLineMapSettings {
            val featureProps = FeatureProps(feature)

            var colorPoly = featureProps.lineColor1!!
            // A backcolor takes over the main line; onPostExecute then draws color1 as the
            // narrower line.
            if (featureProps.lineBackColor != null) {
                colorPoly = featureProps.lineBackColor!!
            }

            val polylineOptions: PolylineOptions = PolylineOptions()
                    .width(lineIdentifier.lineWidth.toFloat())
                    .color(colorPoly)
                    .geodesic(true)

            val lineString = feature.geometry as LineString
            for (pos in lineString.positions) {
                polylineOptions.add(LatLng(pos.latitude, pos.longitude))
            }

            // Start markers are never built here, so startMarker is always null in the returned
            // settings.
            val startMarker: MarkerOptions? = null
            var centerMarker: MarkerOptions? = null
            // Markers need at least two points; a single-point line gets neither the name check
            // nor a center marker.
            if (polylineOptions.points.size > 1) {
                if (StringUtils.isNotBlank(featureProps.markerLineName)) {
                    try {
                        ServingLineEnum.valueOf(featureProps.markerLineName!!)
                    } catch (e: IllegalArgumentException) {
                        Timber.w(e, "Failed to parse ServingLine: " + featureProps.markerLineName)
                    }

                }

                // Lines with 2 or 3 points get no center marker. Otherwise the marker sits on the
                // middle point at index size/2, for example index 2 of 5 points or of 4.
                if (polylineOptions.points.size < 4) {
                    centerMarker = null
                } else {
                    centerMarker = MarkerOptions().position(polylineOptions.points[polylineOptions.points.size / 2])
                    val bitmapDescriptor = buildCenterMarker(featureProps)
                    if (bitmapDescriptor != null) {
                        centerMarker.icon(bitmapDescriptor)
                    }
                    // Starts hidden; displayPolylines later shows it only when outerNameVisible is
                    // true.
                    centerMarker.visible(false)
                }
            }

            return ServingLineMapSettings(featureProps, startMarker, centerMarker, polylineOptions)
        }
    }

    companion object {
        private val TAG = LinesMapDrawer::class.java.getName()
        /**
         * Keys looked up in each feature's GeoJSON properties; the lookups are case-sensitive.
         */
        val START_LAT = "Start_lat"
        val START_LONG = "Start_long"
        val START_NAME = "Start_Name"
        val NAME = "Name"
        val COLOR = "color"
        val COLOR_2 = "color2"
        val COLOR_3 = "color3"
        val BACKCOLOR = "backcolor"
    }
}
