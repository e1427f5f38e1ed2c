/*
 * Immutable line record with every field non-null; being a data class, it gets value equality and
 * copy.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.line.dto

import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.TransportType

data class Line (
    val label: String,
    val transportType: TransportType,
    val destination: String,
    val trainType: String,
    val network: String,
    val divaId: String,
    val sev: Boolean
)
