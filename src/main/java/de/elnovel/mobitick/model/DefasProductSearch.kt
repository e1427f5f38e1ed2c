/*
 * Search criteria for ticket products: only the ticket ID string is required, while efaLatitude
 * and efaLongitude must always be passed, even as null.
 */
package de.elnovel.mobitick.model

import java.time.ZonedDateTime

data class DefasProductSearch(
    val itdUnifiedTicketIDs: String,
    val departureDivaId: Int? = null,
    val destinationDivaId: Int? = null,
    val validityBegin: ZonedDateTime? = null,
    val zeitkarte: String? = null,
    val traveledZones: String? = null,
    val alternativeTraveledZones: String? = null,
    val efaLatitude: Double?,
    val efaLongitude: Double?
)
