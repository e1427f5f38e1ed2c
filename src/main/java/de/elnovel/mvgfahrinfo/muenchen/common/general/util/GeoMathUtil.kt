package de.elnovel.mvgfahrinfo.muenchen.common.general.util

/**
 * Distances on the earth's surface between two positions given in degrees.
 */
object GeoMathUtil {
    /** The distance in metres between (lat1, lon1) and (lat2, lon2). */
    fun getDistanceFromLatLon(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val results = FloatArray(1)
        android.location.Location.distanceBetween(lat1, lon1, lat2, lon2, results)
        return results[0].toDouble()
    }
}
