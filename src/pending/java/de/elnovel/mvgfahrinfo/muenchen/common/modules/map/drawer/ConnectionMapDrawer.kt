/*
 * Draws a trip connection's route once the map has loaded, then animates the camera to fit it.
 * onLoaded stores the init state through the base class and passes its connection to draw, which
 * hands it to the route helper. It then builds bounds from the path points of every connection
 * part, or of only the part at the requested index. If no path point is found, the bounds fall
 * back to the connection's from and to coordinates. Bounds that cannot be built are logged and
 * skip the camera move.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer

import android.app.Activity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.ConnectionMapDrawerHelper
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapConfig
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapInitState
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection

import kotlin.math.max
import kotlin.math.min

import timber.log.Timber

class ConnectionMapDrawer(map: GoogleMap,
                          activity: Activity):
    BaseMapDrawer(map, activity), OnDemandMapDrawer<Connection> {

        private val connectionMapDrawerHelper = ConnectionMapDrawerHelper(map, activity)
        private var cameraPosition : CameraPosition? = null

        override fun draw(drawInput: Connection) {
            connectionMapDrawerHelper.showRoute(drawInput, activity)
        }

        override fun onLoaded(mapInitState: MapInitState) {
            super.onLoaded(mapInitState)

            // The super call must come first because it is what sets initState; with no
            // connection, nothing is drawn or zoomed.
            initState!!.connection?.let {
                draw(it)
                val boundsBuilder = getLatLngBounds(it, initState!!.zoomToConnectionPartIndex)
                if (boundsBuilder != null) {
                    val padding = 100 // offset from edges of the map in pixels
                    val cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder, padding)
                    map.animateCamera(cu)
                }
            }
        }

        private fun getLatLngBounds(connection: Connection,
                                    zoomToConnectionPartIndex: Int?): LatLngBounds? {
            // Each start value is the opposite extreme, so the first path point replaces it.
            var minLat =  90.0
            var maxLat = -90.0
            var minLng =  180.0
            var maxLng = -180.0
            // The counter goes up inside the filter predicate, so it equals each part's list
            // position. A null index keeps every part; index 2 keeps only the third part.
            var connectionPartIndex = -1
            connection.connectionPartList!!.filter { part ->
                connectionPartIndex++
                zoomToConnectionPartIndex == null || zoomToConnectionPartIndex == connectionPartIndex
            }.forEach {
                it.path!!.forEach {
                            if (it.latitude>maxLat) maxLat = it.latitude
                            if (it.latitude<minLat) minLat = it.latitude
                            if (it.longitude>maxLng) maxLng = it.longitude
                            if (it.longitude<minLng) minLng = it.longitude
                        }
            }
            // A value still at its start means no point was seen, for example when the index
            // matches no part. A missing endpoint's default loses to a present endpoint in min and
            // max, so one known endpoint gives a single-point box.
            if (minLat==90.0 || minLng==180.0) {
                minLat = min(connection.to?.latitude ?: 89.0, connection.from?.latitude ?: 89.0)
                maxLat = max(connection.to?.latitude ?: -89.0, connection.from?.latitude ?: -89.0)
                minLng = min(connection.to?.longitude ?: 179.0, connection.from?.longitude ?: 179.0)
                maxLng = max(connection.to?.longitude ?: -179.0, connection.from?.longitude ?: -179.0)
            }
            // If both endpoints are missing, the southern latitude is 89 and the northern is -89,
            // so the constructor throws. Null is then returned and onLoaded skips the camera move.
            try {
                return LatLngBounds(LatLng(minLat, minLng), LatLng(maxLat, maxLng))
            } catch (e: IllegalArgumentException) {
                Timber.d(e, "Cannot get LatLngBounds for connection")
            }
            return null
        }

        override fun onCameraMove() {
            cameraPosition = map.cameraPosition
        }

        override fun onConfigChanged(mapConfig: MapConfig) {
            // do nothing
        }

        override fun stopTasks() {

        }
}
