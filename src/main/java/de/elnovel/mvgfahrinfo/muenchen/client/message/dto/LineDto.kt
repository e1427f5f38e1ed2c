/*
 * Line as carried inside messages; destination, trainType and divaId may be null.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.message.dto

class LineDto(
    val label: String,
    val transportType: TransportTypeDto,
    val destination: String?,
    val trainType: String?,
    val network: String,
    val divaId: String?,
    val sev: Boolean
)
