/*
 * Carries the stops, zones, ticket IDs, position and departure time for a ticket request, and
 * converts them into the ticket library's TicketData.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

import de.elnovel.mobitick.model.TicketData
import java.io.Serializable
import java.time.ZonedDateTime

class FiTicketData (
    val divaIdDeparture: Int?,
    val divaIdDestination: Int?,
    val zones: List<Int>?,
    val alternativeZones: List<Int>?,
    val efaTicketIDs: List<String>?,
    val efaLatitude: Double?,
    val efaLongitude: Double?,
    val departureTime: ZonedDateTime,
    val zoneFrom: Int?,
    val zoneTo: Int?): Serializable {

    fun toMtTicketData() : TicketData {
        // The alternative zones shrink to their lowest and highest value, so [3, 1, 2] gives 1 and
        // 3. A null or empty list gives null for both.
        return TicketData(
            divaIdDeparture,
            divaIdDestination,
            efaTicketIDs,
            efaLatitude,
            efaLongitude,
            departureTime,
            zoneFrom,
            zoneTo,
            alternativeZones?.minOrNull(),
            alternativeZones?.maxOrNull())
    }

}
