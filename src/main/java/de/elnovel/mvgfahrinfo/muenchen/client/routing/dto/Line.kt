/*
 * Immutable value holding a line's label, transport type, destination and network.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.routing.dto

data class Line(
    val label: String,
    val transportType: TransportType,
    val destination: String,
    val trainType: String,
    val network: String,
    val sev: Boolean
)
