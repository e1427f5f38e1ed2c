/*
 * Maps a DTO occupancy to OccupancyLevel by enum name; null input or a name with no matching
 * constant yields UNKNOWN.
 */
package app.convert

import app.helpers.OccupancyLevel

object OccupancyConverter {
    fun convertOccupancy(occupancy: de.elnovel.mvgfahrplan.webservices.dto.Occupancy?): OccupancyLevel {
        if (occupancy == null) {
            return OccupancyLevel.UNKNOWN
        } else {
            return try {
                OccupancyLevel.valueOf(occupancy.name)
            } catch (e: IllegalArgumentException) {
                OccupancyLevel.UNKNOWN
            }
        }
    }
}
