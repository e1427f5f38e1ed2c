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
        val p1 = toRadians(lat1)
        val l1 = toRadians(lon1)
        val p2 = toRadians(lat2)
        val l2 = toRadians(lon2)

        val deltaLat = p2 - p1
        val deltaLon = l2 - l1

        if (deltaLat == 0.0 && deltaLon == 0.0) {
            return 0.0
        }

        val sinLat = sin(deltaLat / 2)
        val sinLon = sin(deltaLon / 2)
        val a = sinLat * sinLat + cos(p1) * cos(p2) * sinLon * sinLon
        // min keeps the asin argument at most 1, since rounding can push sqrt(a) above 1 and asin
        // would return NaN.
        val c = 2 * asin(min(1.0, sqrt(a)))

        return 6371.007e3 * c
    }
}
