package de.elnovel.mvgfahrinfo.muenchen.common.modules.map

import android.app.Activity
import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationView
import java.io.InputStream
import java.util.Scanner

/**
 * Draws the route of a connection on a map.
 *
 * @property map the NonNull map to draw on.
 * @property activity the NonNull activity used to resolve colors.
 */
class ConnectionMapDrawerHelper(private val map: GoogleMap, private val activity: Activity) {

    // list containing all drawn polylines.
    private val lines = ArrayList<Polyline>()

    // ----------------------------------------

    private val PATTERN_GAP_LENGTH_PX = 9f
    private val GAP = Gap(PATTERN_GAP_LENGTH_PX)
    private val DASH = Dash(PATTERN_GAP_LENGTH_PX * 3)
    private val DOT = Dot()
    private val PATTERN_POLYLINE_DOTTED = listOf<PatternItem>(GAP, DOT)

    // ----------------------------------------
    // colors
    private val footwayBracketColor: Int = activity.resources.getColor(R.color.trip_result_details_footway_bracket)
    private val sevColor: Int = activity.resources.getColor(R.color.sev_purple)

    // ----------------------------------------

    companion object {
        // minimum distance between station marker and start/stop/dest markers.
        private val MINIMUM_MARKER_DISTANCE_FROM_STATION_MARKER = 10.0

        // maximum distance for direction calculation.
        val MAXIMUM_DISTANCE_FOR_DIRECTION_CALCULATION = 2500.0f

        private val TAG = ConnectionMapDrawerHelper::class.java.name
    }

    /**
     * draws route for a connection.
     *
     * @param connection the connection object containing parts to draw.
     * @param context current context.
     */
    fun showRoute(connection: Connection, context: Context) {

        // Removes polylines drawn by a previous call so repeated calls do not stack routes.
        clearAllLines()

        // for each part add a polyline
        for (i in 0 until connection.connectionPartList!!.size) {
            val isFirstPart = i == 0
            val isLastPart = i == connection.connectionPartList!!.size - 1

            val part = connection.connectionPartList!![i]

            val coords = ArrayList<LatLng>()
            for (p in part.path!!) {
                coords.add(LatLng(p.latitude, p.longitude))
            }

            if (!coords.isEmpty()) {
                val type = TransportType.byProductString(part.product)

                // Footway color takes precedence over SEV color, which takes precedence over the
                // product color. label is only required in the last case.
                val color: Int =
                    if (part.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY) {
                        footwayBracketColor
                    } else if (part.isSev) {
                        sevColor
                    } else {
                        TransportationView.resolveTransportationBackgroundColor(type, part.label!!, part.isSev, context)
                    }

                // coords was built from part.path, so both lists have the same length, which
                // drawPath relies on.
                drawPath(coords, part.path!!, color, isFirstPart, isLastPart, part.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY)
            }

            // Without path points, the part's own from/to locations are used. If either is
            // missing, no markers are drawn for this part.
            val from = if (coords.isNotEmpty()) coords.first() else part.from?.toLatLng()
            val to = if (coords.isNotEmpty()) coords.last() else part.to?.toLatLng()

            if (from != null && to != null) {
                // Double.MAX_VALUE always passes the minimum-distance check, so station markers
                // depend only on product and footway. product must be non-null here.
                drawStartDest(from, to, part.product!!, part.product!!,
                        part.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY,
                        part.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY,
                        Double.MAX_VALUE, Double.MAX_VALUE,
                        isFirstPart, isLastPart)
            }

            val interchangePath = part.interchangePath
            if (interchangePath != null) {
                // Reuses the coords list, whose earlier contents have already been drawn.
                coords.clear()
                for (l in interchangePath) {
                    coords.add(LatLng(l.latitude, l.longitude))
                }

                if (!coords.isEmpty()) {
                    drawPath(coords, interchangePath, footwayBracketColor, false, false, true)
                    // With isFootway true, the product string is ignored and a walking mast marker
                    // is chosen.
                    drawStartDest(coords.first(), coords.last(), "o", "o",
                            true, true,
                            Double.MAX_VALUE, Double.MAX_VALUE, false, false)
                }
            }
        }
    }


    /**
     * draws a path for a connection part.
     *
     * @param coords list of coordinates.
     * @param path list of locations.
     * @param color color to be used for drawing path.
     * @param isFirstPart first part of connection.
     * @param isLastPart last part of connection.
     * @param displayUndergroundPathsDotted draw underground paths dotted.
     */
    fun drawPath(coords: List<LatLng>, path: List<Location>, color: Int, isFirstPart: Boolean, isLastPart: Boolean, displayUndergroundPathsDotted: Boolean) {
        // draw legs
        val size = path.size - 1
        // coords and path are indexed together and must be the same length. A path with fewer than
        // two points draws nothing.
        for (i in 0 until size) {

            val c1 = coords[i]
            val c2 = coords[i + 1]

            val l1 = path[i].level
            val l2 = path[i + 1].level
            // Dotted only when both segment ends have a known negative level. A null level on
            // either end keeps the segment solid.
            val isUndergroundLine = displayUndergroundPathsDotted && l1 != null && l2 != null && l1 < 0 && l2 < 0

            // One polyline per segment, so the pattern can switch between dotted and solid from
            // one segment to the next.
            val options = PolylineOptions()
                    .add(LatLng(c1.latitude, c1.longitude), LatLng(c2.latitude, c2.longitude))
                    .width(16f)
                    .color(color)
                    .geodesic(true)

            if (isUndergroundLine) {
                options.pattern(PATTERN_POLYLINE_DOTTED)
            }
            // Kept in lines so clearAllLines can remove it on the next showRoute.
            val line = map.addPolyline(options)

            this.lines.add(line)
        }
    }

    /**
     * return a specific end / start marker of a non-walk product.
     *
     * @param product the product for which the marker should be drawn.
     * @return a markerResId.
     */
    private fun getStartStopMarkerResource(product: String?, defaultRes: Int, markerDistanceToStationMarker: Double, isFootway: Boolean): Int {
        // Returning defaultRes (0 from both callers) means no station marker. This happens for a
        // null product or when the distance is below MINIMUM_MARKER_DISTANCE_FROM_STATION_MARKER.
        if (product == null || markerDistanceToStationMarker < MINIMUM_MARKER_DISTANCE_FROM_STATION_MARKER) {
          return  defaultRes
        }
        // Footway takes precedence over the product code. Products not listed also fall back to
        // defaultRes.
        return if (isFootway) {
            R.drawable.mast_w
        } else when (product) {
            "b" -> R.drawable.mast_b
            "t" -> R.drawable.mast_t
            "n" -> R.drawable.mast_t
            "u" -> R.drawable.mast_u
            "s" -> R.drawable.mast_s
            "z" -> R.drawable.mast_z
            "c" -> R.drawable.mast_z
            "f" -> R.drawable.mast_schiff
            "e" -> R.drawable.mast_b
            "m" -> R.drawable.mast_b
            else -> defaultRes
        }

    }

    /**
     * draw start and destination marker.
     *
     * @param start coordinates start.
     * @param dest coordinates destination.
     * @param fromProduct of first part (relevant for marker icon)
     * @param toProduct of last part (relevant for marker icon)
     * @param fromIsFootway is the start part a footway?
     * @param toIsFootway is the destination part a footway?
     * @param isFirstPart first part of connection.
     * @param isLastPart last part of connection.
     */
    fun drawStartDest(start: LatLng, dest: LatLng,
                      fromProduct: String,
                      toProduct: String,
                      fromIsFootway: Boolean,
                      toIsFootway: Boolean,
                      fromMarkerDistanceToStationMarker: Double,
                      toMarkerDistanceToStationMarker: Double,
                      isFirstPart: Boolean,
                      isLastPart: Boolean) {

        // Start and destination flags are drawn only on the first and last part, while station
        // markers are considered for every part.
        if (isFirstPart) {
            // draw start marker
            val startOptions = MarkerOptions()
            startOptions.position(start)
            startOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_fuss))
            Markers.addSimplerMarkerToMap(startOptions, map)
        }

        // draw station marker
        val markerStart = getStartStopMarkerResource(fromProduct, 0, fromMarkerDistanceToStationMarker, fromIsFootway)

        // 0 is the no-marker value passed as defaultRes above.
        if (markerStart != 0) {
            val options = MarkerOptions()
            options.position(start)
            options.icon(BitmapDescriptorFactory.fromResource(markerStart))
            // Anchoring at bottom center places the mast's foot on the coordinate instead of its
            // middle.
            options.anchor(0.5f, 1.0f)
            Markers.addSimplerMarkerToMap(options, map, false)
        }
        if (isLastPart) {
            // draw destination marker
            val destOptions = MarkerOptions()
            destOptions.position(dest)
            destOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ziel_fuss))
            Markers.addSimplerMarkerToMap(destOptions, map)
        }

        // draw station marker
        val markerEnd = getStartStopMarkerResource(toProduct, 0, toMarkerDistanceToStationMarker, toIsFootway)

        if (markerEnd != 0) {
            val options = MarkerOptions()
            options.position(dest)
            options.icon(BitmapDescriptorFactory.fromResource(markerEnd))
            options.anchor(0.5f, 1.0f)
            Markers.addSimplerMarkerToMap(options, map, false)
        }
    }


    /**
     * Method to decode polyline points
     */
    private fun decodePoly(encoded: String): List<LatLng> {

        val poly = ArrayList<LatLng>()
        var index = 0
        val len = encoded.length
        var lat = 0
        var lng = 0

        while (index < len) {
            var b: Int
            var shift = 0
            var result = 0
            do {
                b = encoded[index++].toInt() - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lat += dlat

            shift = 0
            result = 0
            do {
                b = encoded[index++].toInt() - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lng += dlng

            val p = LatLng(lat.toDouble() / 1E5,
                    lng.toDouble() / 1E5)
            poly.add(p)
        }

        return poly
    }

    /**
     * reads an InputStream into a String.
     *
     * @param inputStream inputstream to be read.
     * @return s string
     */
    private fun convertStreamToString(inputStream: InputStream): String {
        val s = Scanner(inputStream).useDelimiter("\\A")
        return if (s.hasNext()) s.next() else ""
    }

    /**
     * clears all polylines from the map.
     */
    private fun clearAllLines() {
        for (line in this.lines) {
            line.remove()
        }
        this.lines.clear()
    }

}
