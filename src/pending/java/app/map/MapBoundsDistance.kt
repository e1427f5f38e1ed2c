package app.map

import android.location.Location
import q7.c_2

object MapBoundsDistance {
    /**
     * Sits 0.1 above the lower boundary of ZoomLevel.MIDDLE, so this zoom always counts as inside
     * that level.
     */
    private val MIN_ZOOM: Float = ZoomLevel.MIDDLE.zoomLowBoundary + 0.1f

    /**
     * @return The current visible top right location of the camera.
     */
    private fun getNorthEastLocation(map: c_2): Location {
        val cameraBounds = map.f().a().e
        // The provider string is only a label. Only latitude and longitude are used, for
        // distanceTo.
        val northEast = Location("NorthEast")
        northEast.latitude = cameraBounds.b.a
        northEast.longitude = cameraBounds.b.b
        return northEast
    }

    /**
     * @return The current visible bottom left location of the camera.
     */
    private fun getSouthWestLocation(map: c_2): Location {
        val cameraBounds = map.f().a().e
        val southWest = Location("SouthWest")
        southWest.latitude = cameraBounds.a.a
        southWest.longitude = cameraBounds.a.b
        return southWest
    }

    fun getMinZoom(): Float {
        return MIN_ZOOM
    }

    /**
     * @return The distance (in meters)from the northeast to the southwest of the current visible camera.
     */
    fun getDiagonalDistance(map: c_2?): Float {
        if (map == null) throw IllegalArgumentException("map must not be null!")
        val distance: Float = getNorthEastLocation(map).distanceTo(getSouthWestLocation(map))
        return distance
    }
}
