/*
 * Bundles a ticket's trip data (departure and destination ids, ticket ids, coordinates, validity
 * start, zone bounds) and encodes its zone bounds as a zone range string. Each method returns null
 * unless both its indices are set and Zone.fromIndex maps both; the alternative pair defaults to
 * null.
 */
package de.elnovel.mobitick.model

import java.time.ZonedDateTime

data class TicketData(
    val divaIdDeparture: Int?,
    val divaIdDestination: Int?,
    val efaTicketIDs: List<String>?,
    val efaLatitude: Double?,
    val efaLongitude: Double?,
    val validFrom: ZonedDateTime?,
    val zoneFrom: Int?,
    val zoneTo: Int?,
    val alternativeZoneFrom: Int? = null,
    val alternativeZoneTo: Int? = null
) {
    fun traveledZonesAsFormattedZoneRange(): String? {
        // fromIndex runs again on the next line, so these checks are what keep the !! there from
        // throwing.
        return if (zoneFrom != null && zoneTo != null && Zone.fromIndex(zoneFrom) != null && Zone.fromIndex(zoneTo) != null) {
            ZoneRange(Zone.fromIndex(zoneFrom)!!, Zone.fromIndex(zoneTo)!!).encode()
        } else null
    }

    fun alternativeTraveledZonesAsFormattedZoneRange(): String? {
        return if (alternativeZoneFrom != null && alternativeZoneTo != null &&
             Zone.fromIndex(alternativeZoneFrom) != null && Zone.fromIndex(alternativeZoneTo) != null) {
            ZoneRange(Zone.fromIndex(alternativeZoneFrom)!!, Zone.fromIndex(alternativeZoneTo)!!).encode()
        } else null
    }
}
