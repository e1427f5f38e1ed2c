/*
 * Holds one mutable zoneRange string that may be null and defaults to null.
 */
package de.elnovel.mobitick.http

class SeasonTicketZonesRequest(
    var zoneRange: String? = null
)
