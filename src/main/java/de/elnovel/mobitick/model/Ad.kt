/*
 * Holds the ad campaign identifiers to serve, already converted to strings.
 */
package de.elnovel.mobitick.model

data class Ad(
    val campaignsToServe: List<String>
)
