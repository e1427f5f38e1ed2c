/*
 * Shows one trip connection on a Google map. When the init state carries a connection, the route
 * is drawn through MapRouteRenderer and the camera is fitted to it. zoomToConnection builds a
 * bounding box from the path points of all parts, or of one part only, and moves or animates the
 * camera onto it.
 */
package app.telriro

import android.app.Activity
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import app.map.MapArguments
import app.map.MapConfig
import app.map.MapRouteRenderer
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import timber.log.Timber

class ConnectionMapPresenter(
    map: GoogleMap,
    activity: Activity
) : MapScreenBase(map, activity), MapScreen {
    private val connectionMapDrawer: MapRouteRenderer = MapRouteRenderer(map, activity)

    override fun onMapReset() = Unit

    override fun onCameraIdle() {
        // Kept only as the latest position and is not read back in this class.
        cameraPosition = map.cameraPosition
    }

    override fun applyMapConfig(mapConfig: MapConfig) {
        // NOP
    }

    override fun setMapInitState(mapInitState: MapArguments) {
        super.setMapInitState(mapInitState)
        mapInitState.connection?.let {
            drawConnection(it)
            zoomToConnection(it, mapInitState.selectedIndex, false)
        }
    }

    private var cameraPosition: CameraPosition? = null

    /**
     * Draws a given connection into the map
     */
    fun drawConnection(drawInput: Connection) {
        connectionMapDrawer.drawConnection(drawInput, activity);
    }

    /**
     * Zooms the map to a given connection
     * @param connection the connection to zoom to
     * @param zoomToConnectionPartIndex optional number of the connectionPart to zoom to,
     *                                  if null zoom to whole connection
     * @param animate true if animated camera move should be used
     */
    fun zoomToConnection(
        connection: Connection,
        zoomToConnectionPartIndex: Int?,
        animate: Boolean
    ) {
        // Each bound starts at the opposite extreme so that the first point sets both its low and
        // high values; a single point at 48.1, 11.5 gives a zero-size box there.
        var lowLat = 90.0
        var highLat = -90.0
        var lowLng = 180.0
        var highLng = -180.0
        var connectPartsIdx = -1
        for (connectionPart in connection.connectionPartList!!) {
            ++connectPartsIdx
            // A null index keeps every part; an index of 1 keeps only the second part, and an
            // index out of range keeps none.
            if (zoomToConnectionPartIndex != null
                && zoomToConnectionPartIndex != connectPartsIdx
            ) {
                // Skip connection part which is not selected
                continue
            }
            for (location in connectionPart.path!!) {
                val lat = location.latitude
                if (lat > highLat) {
                    highLat = lat
                }
                if (lat < lowLat) {
                    lowLat = lat
                }
                val lng = location.longitude
                if (lng > highLng) {
                    highLng = lng
                }
                if (lng < lowLng) {
                    lowLng = lng
                }
            }
        }
        // Bounds still at their start values mean no point was seen. A missing endpoint becomes 89
        // or 179 in the min and -89 or -179 in the max, so the other endpoint decides.
        if (lowLat == 90.0 || lowLng == 180.0) {
            // No location points found, take connection bounds
            lowLat = Math.min(connection.to?.latitude ?: 89.0, connection.from?.latitude ?: 89.0)
            highLat = Math.max(connection.to?.latitude ?: -89.0, connection.from?.latitude ?: -89.0)
            lowLng = Math.min(connection.to?.longitude ?: 179.0, connection.from?.longitude ?: 179.0)
            highLng =
                Math.max(connection.to?.longitude ?: -179.0, connection.from?.longitude ?: -179.0)
        }
        // With both endpoints missing, the south latitude 89 exceeds the north latitude -89;
        // LatLngBounds rejects that, the error is logged and the camera stays where it is.
        val latLngBounds = try {
            LatLngBounds(
                LatLng(lowLat, lowLng),
                LatLng(highLat, highLng)
            )
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "Cannot get LatLngBounds for connection")
            null
        }
        if (latLngBounds != null) {
            if (animate) {
                // The 100 is the padding in pixels kept between the bounds and the map edges.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100))
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100))
            }
        }
    }
}
