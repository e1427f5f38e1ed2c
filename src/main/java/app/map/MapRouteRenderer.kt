/*
 * Draws one trip connection on a GoogleMap as coloured polylines plus stop markers, replacing
 * whatever it drew before. drawConnection walks the connection parts in order. For each part it
 * turns the path into LatLngs, picks a colour, and splits the line so that underground walking
 * stretches are dotted. It then places start, transport-icon and end markers. A part's interchange
 * path is drawn the same way in footway colour. Every added Polyline and Marker is kept in a list
 * so the next drawConnection can remove it, and circle icons are cached per colour and size for
 * the renderer's lifetime.
 */
package app.map

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.core.content.ContextCompat
import app.helpers.DensityUtil
import de.elnovel.mvgfahrinfo.muenchen.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.PolylineOptions
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart.ConnectionPartType
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationView

class MapRouteRenderer(private val map: GoogleMap, private val activity: Activity) {
    /**
     * Holds every polyline this renderer added; clearPolylines removes each from the map and then
     * empties the list.
     */
    private val polylines: MutableList<Polyline> = ArrayList()
    /**
     * Circle icons are keyed by colour and pixel size only, so two requests with equal colour and
     * size get the same icon whatever punchHole says.
     */
    private val iconCache: MutableMap<Pair<Int, Int>, BitmapDescriptor> = LinkedHashMap()
    /**
     * Holds the added markers, which clearMarkers removes from the map and forgets in the same
     * way.
     */
    private val markers: MutableList<Marker> = ArrayList()

    private val footwayColor: Int = ContextCompat.getColor(activity, R.color.footwayRoute)
    private val severeColor: Int = ContextCompat.getColor(activity, R.color.sevRoute)
    private val startIconColor: Int = ContextCompat.getColor(activity, R.color.routeStart)
    private val endIconColor: Int = ContextCompat.getColor(activity, R.color.routeEnd)
    private val gapItem = Gap(4.toFloat())
    private val dashItem = Dash(4.toFloat())
    /**
     * The pattern starts with a gap and then a dash, each 4 px long, and is applied only to
     * underground stretches.
     */
    private val dashPattern: List<PatternItem>

    init {
        dashPattern = listOf<PatternItem>(gapItem, dashItem)
    }


    /**
     * Returns null when the drawable can't be loaded; the bitmap comes from the shared
     * BitmapCache, while the descriptor is made anew on each call.
     */
    private fun createVectorIcon(context: Context, vectorResId: Int): BitmapDescriptor? {
        val bitmap = BitmapCache.loadVectorBitmap(context, vectorResId) ?: return null
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    private fun clearPolylines() {
        for (polyline in polylines) {
            polyline.remove()
        }
        polylines.clear()
    }

    private fun clearMarkers() {
        for (marker in markers) {
            marker.remove()
        }
        markers.clear()
    }

    /**
     * The width is 4 dp converted to pixels, and geodesic lines follow the earth's curvature
     * between points; the Polyline is recorded so a later clear can remove it.
     */
    private fun addPolyline(path: List<LatLng>, color: Int, isDotted: Boolean, context: Context) {
        val polylineOptions = PolylineOptions()
            .width(DensityUtil.dpToPx(context, 4f))
            .color(color)
            .geodesic(true)

        for (point in path) {
            polylineOptions.add(point)
        }

        if (isDotted) {
            polylineOptions.pattern(dashPattern)
        }

        val polyline = map.addPolyline(polylineOptions)
        polylines.add(polyline)
    }

    /**
     * Each segment becomes its own Polyline, dotted when its Boolean is true; neighbouring
     * segments share their boundary point, so the drawn line stays continuous.
     */
    private fun addSegmentedPolyline(coords: List<LatLng>, path: List<Location>, color: Int, displayUndergroundPathsDotted: Boolean, context: Context) {
        val segments = splitByUnderground(coords=coords, path=path, displayUndergroundPathsDotted=displayUndergroundPathsDotted)
        for ((first, second) in segments) {
            addPolyline(second, color, first, context)
        }
    }

    /**
     * Adds up to three markers for one part: a start circle, a transport icon on the start point
     * when one applies, and an end circle. The very first start and the very last end get 13 dp
     * circles in the start and end colours with a white centre. Inner ends get plain circles in
     * the route colour, 5 dp at a part's start and 8 dp at its end.
     */
    private fun addStopMarkers(
        startLatLng: LatLng,
        endLatLng: LatLng,
        lineType: TransportType,
        isFootway: Boolean,
        isSevere: Boolean,
        isFirstPart: Boolean,
        isLastPart: Boolean,
        color: Int,
        context: Context
    ) {
        var startIcon: BitmapDescriptor? = null
        if (isFirstPart) {
            startIcon = getCircleIcon(startIconColor, DensityUtil.dpToPx(activity, 13f).toInt(), true)
        } else {
            startIcon = getCircleIcon(color, DensityUtil.dpToPx(activity, 5f).toInt(), false)
        }

        val startMarkerOptions = MarkerOptions()
            .position(startLatLng)
            .icon(startIcon)
            .anchor(0.5f, 0.5f)
        markers.add(MarkerHelper.addMarker(startMarkerOptions, map, false))

        val markerIconRes: Int = getTransportIconRes(lineType, isFootway, isSevere)
        // Zero means no icon applies, so only the two circles are added; the anchor (0.5, 1) puts
        // the icon's bottom centre on the stop, so the icon stands above the circle.
        if (markerIconRes != 0) {
            val iconOptions = MarkerOptions()
            iconOptions.position(startLatLng)
            iconOptions.icon(createVectorIcon(context, markerIconRes))
            iconOptions.anchor(0.5f, 1f)
            markers.add(MarkerHelper.addMarker(iconOptions, map, false))
        }

        var endIcon: BitmapDescriptor? = null
        if (isLastPart) {
            endIcon = getCircleIcon(endIconColor, DensityUtil.dpToPx(activity, 13f).toInt(), true)
        } else {
            endIcon = getCircleIcon(color, DensityUtil.dpToPx(activity, 8f).toInt(), false)
        }

        val endMarkerOptions = MarkerOptions()
            .position(endLatLng)
            .icon(endIcon)
            .anchor(0.5f, 0.5f)
        markers.add(MarkerHelper.addMarker(endMarkerOptions, map, false))
    }

    /**
     * Footway parts always give 0. Otherwise isSev takes priority over the line type, and types
     * not listed in the when, such as OTHER, also give 0.
     */
    private fun getTransportIconRes(lineType: TransportType, isFootway: Boolean, isSevere: Boolean): Int {
        var res = 0
        if (isFootway) {
        } else {
            if (isSevere) {
                res = R.drawable.markerSev
            } else {
                when (lineType) {
                    TransportType.BUS -> res = R.drawable.markerBus
                    TransportType.BOOT_FAEHRE -> res = R.drawable.markerFerry
                    TransportType.S_BAHN -> res = R.drawable.markerSbahn
                    TransportType.TRAM -> res = R.drawable.markerTram
                    TransportType.U_BAHN -> res = R.drawable.markerUbahn
                    TransportType.RUFTAXI -> res = R.drawable.markerCallTaxi
                    TransportType.TAXI -> res = R.drawable.markerTaxi
                    TransportType.ZUG -> res = R.drawable.markerTrain
                    TransportType.EXPRESSBUS -> res = R.drawable.markerBus
                    TransportType.NACHTBUS -> res = R.drawable.markerBus
                    TransportType.NACHTTRAM -> res = R.drawable.markerTram
                    else -> {}
                }
            }
        }
        return res
    }

    /**
     * Draws a filled circle that spans the square bitmap and, with punchHole, a white disc of half
     * that radius on top. For example, size 27 gives centre 13.5, radius 13.5 and inner radius
     * 6.5, because size / 2 is integer division before the / 2f.
     */
    private fun getCircleIcon(color: Int, size: Int, punchHole: Boolean): BitmapDescriptor {
        val key = Pair(color, size)
        if (iconCache.containsKey(key)) {
            return iconCache[key]!!
        }

        // Create bitmap
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Draw filled circle
        val paint = Paint()
        paint.color = color
        val center = size / 2f
        val radius = size / 2f
        canvas.drawCircle(center, center, radius, paint)

        // Draw white inner circle if requested
        if (punchHole) {
            paint.color = Color.WHITE
            val innerRadius = size / 2 / 2f
            canvas.drawCircle(center, center, innerRadius, paint)
        }

        // Convert bitmap to a marker icon
        val icon = BitmapDescriptorFactory.fromBitmap(bitmap)

        // Cache the icon
        iconCache[key] = icon
        return icon
    }


    /**
     * Splits a path into segments and marks whether each segment is underground.
     * @param coords List of latlngs for the part
     * @param path List of locations for the part
     * @param displayUndergroundPathsDotted Whether to display underground paths as dotted lines
     * @return List of pairs containing the underground status and the list of latlngs for each segment
     */
    private fun splitByUnderground(
        coords: List<LatLng>,
        path: List<Location>,
        displayUndergroundPathsDotted: Boolean
    ): List<Pair<Boolean, List<LatLng>>> {
        // Worked example with levels -1, -1, 0, 0 and dotting on: step 0–1 is underground and
        // steps 1–2 and 2–3 are not, so the result is (true, [c0, c1]) then (false, [c1, c2, c3]).
        val segments: MutableList<Pair<Boolean, List<LatLng>>> = ArrayList()
        var current: MutableList<LatLng> = ArrayList()
        var currentStatus = false

        // Walks consecutive pairs of points, so a path with fewer than two points yields no
        // segments and no polyline; coords is indexed by path positions and must be at least as
        // long as path.
        for (i in 0..<path.size - 1) {
            val latLng = coords[i]
            val nextLatLng = coords[i + 1]

            // A step counts as underground only when dotting is on and both of its end locations
            // have a level below zero; a missing level on either end counts as above ground.
            val isUnderground = if (!displayUndergroundPathsDotted || path[i].level == null || path[i + 1].level == null) {
                false
            } else {
                if (path[i].level!! < 0) {
                    path[i + 1].level!! < 0
                } else {
                    false
                }
            }

            // Opens a new segment on the first step or when the status flips, starting it at this
            // step's first point so that it joins the previous segment.
            if (current.isEmpty() || isUnderground != currentStatus) {
                if (!current.isEmpty()) {
                    segments.add(Pair(currentStatus, current))
                }
                current = ArrayList()
                current.add(latLng)
                currentStatus = isUnderground
            }
            current.add(nextLatLng)
        }

        // Adds the last open segment, which the loop never adds itself.
        if (!current.isEmpty()) {
            segments.add(Pair(currentStatus, current))
        }

        return segments
    }

    /**
     * Each call replaces the previous drawing because the old polylines and markers are removed
     * first. checkNotNull throws IllegalStateException if the part list or a part's path is null.
     * It also throws if the label is null for a part whose colour comes from TransportationView.
     */
    fun drawConnection(connection: Connection, context: Context) {
        clearPolylines()
        clearMarkers()

        val parts = checkNotNull(connection.connectionPartList)
        val mapLinePartStopsCount = parts.size
        for (i in 0..<mapLinePartStopsCount) {
            // First and last refer to the whole connection, so only those two parts get the large
            // start and end circles.
            val isFirstPart = i == 0
            val isLastPart = i == parts.size - 1
            val part = parts[i]

            val coords = ArrayList<LatLng>()

            for (location in checkNotNull(part.path)) {
                coords.add(LatLng(location.latitude, location.longitude))
            }

            // A part with an empty path draws neither a line nor markers, but its interchange path
            // below is still drawn.
            if (!coords.isEmpty()) {
                var partLineType: TransportType? = TransportType.findByProduct(part.product)
                // Footway parts use the footway colour and parts with isSev use the severe colour;
                // only the other parts ask TransportationView for a colour by line type and label.
                val backgroundColor = if (part.connectionPartType == ConnectionPartType.FOOTWAY)
                    footwayColor
                else if (part.isSev)
                    severeColor
                else {
                    TransportationView.colors.getBackgroundColor(
                        partLineType,
                        checkNotNull(part.label),
                        part.isSev,
                        context,
                        true
                    )
                }

                // Only footway parts can get dotted underground stretches; all other parts are
                // drawn solid.
                addSegmentedPolyline(coords=coords, path=checkNotNull(part.path), color=backgroundColor, displayUndergroundPathsDotted = part.connectionPartType == ConnectionPartType.FOOTWAY, context=context)

                // The markers sit on the first and last drawn coordinates of the part.
                var start: LatLng? = null
                var end: LatLng? = null
                if (!coords.isEmpty()) {
                    start = coords.first()
                    end = coords.last()
                } else {
                    start = part.from?.toLatLng()
                    end = part.to?.toLatLng()
                }
                if (start != null && end != null) {
                    // A product with no matching TransportType falls back to OTHER, which gives no
                    // transport icon unless isSev is set.
                    if (partLineType == null) partLineType = TransportType.OTHER
                    addStopMarkers(
                        startLatLng=start,
                        endLatLng=end,
                        lineType=partLineType,
                        isFootway=part.connectionPartType == ConnectionPartType.FOOTWAY,
                        isSevere=part.isSev,
                        isFirstPart=isFirstPart,
                        isLastPart=isLastPart,
                        color=backgroundColor,
                        context=context
                    )
                }
            }

            // When present, the interchange path is drawn in footway colour with underground
            // stretches dotted and plain small circles at both ends; coords is cleared and
            // refilled rather than reallocated.
            val interchangePath = part.interchangePath
            if (interchangePath != null) {
                coords.clear()
                for (location in interchangePath) {
                    coords.add(LatLng(location.latitude, location.longitude))
                }

                if (!coords.isEmpty()) {
                    addSegmentedPolyline(coords=coords, path=interchangePath, color=footwayColor, displayUndergroundPathsDotted = true, context=context)
                    addStopMarkers(
                        startLatLng=coords.first(),
                        endLatLng=coords.last(),
                        lineType=TransportType.OTHER,
                        isFootway=true,
                        isSevere=false,
                        isFirstPart=false,
                        isLastPart=false,
                        color=footwayColor,
                        context=context
                    )
                }
            }
        }
    }
}
