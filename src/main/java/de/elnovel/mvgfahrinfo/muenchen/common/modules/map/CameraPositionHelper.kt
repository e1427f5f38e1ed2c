/*
 * Measures the visible part of a Google map in meters: its height, its width and its
 * corner-to-corner diagonal. Each measurement reads the corners of the projection's visible-region
 * bounds through the two private helpers, wraps them in Location points and takes
 * Location.distanceTo between them. Every public method throws IllegalArgumentException when given
 * a null map.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map

import android.location.Location
import com.google.android.gms.maps.GoogleMap

object CameraPositionHelper {
    val OFFSET = 0.01

    val INITIAL_ZOOM_LEVEL = 10f

    /**
     * Keeps the longitude fixed at the camera target, so the distance is a pure north-south span
     * from the south edge's latitude to the north edge's latitude.
     */
    fun screenHeightInMeters(map: GoogleMap?): Double {
        if (map == null) {
            throw IllegalArgumentException("map must not be null!")
        }
        val cameraPosition = map.cameraPosition
        val cameraPos = cameraPosition.target

        val bottomLoc = Location("Bottom").apply {
            latitude = southWestLocation(map).latitude
            longitude = cameraPos.longitude
        }

        val topLoc = Location("Top").apply {
            latitude = northEastLocation(map).latitude
            longitude = cameraPos.longitude
        }
        return topLoc.distanceTo(bottomLoc).toDouble()
    }


    /**
     * Keeps the latitude fixed at the camera target, so the distance is an east-west span between
     * the northeast and southwest longitudes; distanceTo gives the same value in either order.
     */
    fun screenWidthInMeters(map: GoogleMap?): Double {
        if (map == null) {
            throw IllegalArgumentException("map must not be null!")
        }
        val cameraPosition = map.cameraPosition
        val cameraPos = cameraPosition.target

        val leftLoc = Location("Left").apply {
            latitude = cameraPos.latitude
            longitude = northEastLocation(map).longitude
        }

        val rightLoc = Location("Right").apply {
            latitude = cameraPos.latitude
            longitude = southWestLocation(map).longitude
        }
        return leftLoc.distanceTo(rightLoc).toDouble()
    }

    /**
     * Returns the distanceTo Float unchanged, unlike the height and width methods, which widen it
     * to Double.
     */
    fun screenDiagonalInMeters(map: GoogleMap?): Float {
        if (map == null) {
            throw IllegalArgumentException("map must not be null!")
        }
        val cornerNortheast = northEastLocation(map)
        val cornerSouthwest = southWestLocation(map)
        return cornerNortheast.distanceTo(cornerSouthwest)
    }

    /**
     * Reads the projection again on every call, so the corner follows whatever the camera shows at
     * that moment.
     */
    private fun southWestLocation(map: GoogleMap): Location {
        val projection = map.projection
        val visibleRegion = projection.visibleRegion
        val latLngBounds = visibleRegion.latLngBounds
        val southWestLoc = Location("SouthWest").apply {
            latitude = latLngBounds.southwest.latitude
            longitude = latLngBounds.southwest.longitude
        }
        return southWestLoc
    }

    private fun northEastLocation(map: GoogleMap): Location {
        val projection = map.projection
        val visibleRegion = projection.visibleRegion
        val latLngBounds = visibleRegion.latLngBounds
        val northEastLoc = Location("NorthEast").apply {
            latitude = latLngBounds.northeast.latitude
            longitude = latLngBounds.northeast.longitude
        }
        return northEastLoc
    }
}
