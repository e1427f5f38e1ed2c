/*
 * Pairs the list of stations with a hash string.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.station.dto

data class StationList(
    val hash: String,
    val stations: List<Station>,
)
