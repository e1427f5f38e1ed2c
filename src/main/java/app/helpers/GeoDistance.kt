/*
 * Gives the haversine great-circle distance between two degree coordinates on a sphere, in meters:
 * each input goes through toRadians, and the central angle is scaled by the constant radius.
 */
package app.helpers

import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

object GeoDistance {

    private fun toRadians(deg: Double): Double {
        return deg / 180 * PI
    }

    // Haversine distance in meters
    fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val lat1Rad = toRadians(lat1)
        val lon1Rad = toRadians(lon1)
        val lat2Rad = toRadians(lat2)
        val lon2Rad = toRadians(lon2)

        val deltaLat = lat2Rad - lat1Rad
        val deltaLon = lon2Rad - lon1Rad

        if (deltaLat == 0.0 && deltaLon == 0.0) {
            return 0.0
        }

        val sinLat = sin(deltaLat / 2)
        val sinLon = sin(deltaLon / 2)
        val a = sinLat * sinLat + cos(lat1Rad) * cos(lat2Rad) * sinLon * sinLon
        // min clamps rounding that could push sqrt(a) above 1, outside asin's domain; e.g. points
        // one degree of latitude apart give c ≈ 0.017453 rad, about 111,195 m.
        val c = 2 * asin(min(1.0, sqrt(a)))

        return 6371.007e3 * c
    }
}
