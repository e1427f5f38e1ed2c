package app.map

import android.location.Location
import com.google.android.gms.maps.GoogleMap

object MapBoundsDistance {
    /**
     * Sits 0.1 above the lower boundary of ZoomLevel.MIDDLE, so this zoom always counts as inside
     * that level.
     */
    private val MIN_ZOOM: Float = ZoomLevel.MIDDLE.zoomLowBoundary + 0.1f

    /**
     * @return The current visible top right location of the camera.
     */
    private fun getNorthEastLocation(map: GoogleMap): Location {
        val cameraBounds = map.projection.visibleRegion.latLngBounds
        // The provider string is only a label. Only latitude and longitude are used, for
        // distanceTo.
        val northEast = Location("NorthEast")
        northEast.latitude = cameraBounds.northeast.latitude
        northEast.longitude = cameraBounds.northeast.longitude
        return northEast
    }

    /**
     * @return The current visible bottom left location of the camera.
     */
    private fun getSouthWestLocation(map: GoogleMap): Location {
        val cameraBounds = map.projection.visibleRegion.latLngBounds
        val southWest = Location("SouthWest")
        southWest.latitude = cameraBounds.southwest.latitude
        southWest.longitude = cameraBounds.southwest.longitude
        return southWest
    }

    fun getMinZoom(): Float {
        return MIN_ZOOM
    }

    /**
     * @return The distance (in meters)from the northeast to the southwest of the current visible camera.
     */
    fun getDiagonalDistance(map: GoogleMap?): Float {
        if (map == null) throw IllegalArgumentException("map must not be null!")
        return getNorthEastLocation(map).distanceTo(getSouthWestLocation(map))
    }
}
