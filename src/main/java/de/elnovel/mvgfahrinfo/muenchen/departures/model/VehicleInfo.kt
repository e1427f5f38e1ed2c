/*
 * Counts of free bikes and free cars near a location.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures.model

class VehicleInfo (
    val freeBikesAround: Int,
    val freeCarsAround: Int
)
