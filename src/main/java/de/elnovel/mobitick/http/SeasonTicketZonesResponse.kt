/*
 * Holds a nullable zoneRange defaulting to null; as a plain class, instances compare by identity.
 */
package de.elnovel.mobitick.http

class SeasonTicketZonesResponse(
    var zoneRange: String? = null
)
