/*
 * Holds a coordinate pair and measures the distance between two positions through Android's
 * Location.
 */
package de.elnovel.mobitick.model

import android.location.Location

class GeoPosition(val latitude: Double, val longitude: Double) {
    fun distanceBetween(other: GeoPosition): Long {
        val results = FloatArray(3)
        Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, results)
        // Android writes the distance in meters to results[0], and toLong truncates it, so 12.9
        // becomes 12.
        return results[0].toLong()
    }

    companion object {
        /**
         * Returns null if either coordinate is missing.
         */
        fun of(latitude: Double?, longitude: Double?): GeoPosition? =
            if (latitude != null && longitude != null) GeoPosition(latitude, longitude) else null
    }
}
