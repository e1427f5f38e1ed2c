/*
 * Builds a trip-model Connection from a web-service connection DTO plus separate ticketing data.
 * Endpoints go through LocationMapper, and times, ring values, server id and banner hash are
 * copied as they are. Ticket ids and zones come from the ticketing object. Parts are converted in
 * order; a part flagged as needing no change is offered to ConnectionMerger together with the last
 * collected part. Incident notifications are attached only after the part list is final.
 */
package app.convert

import app.transit.mapping.LocationMapper
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.TicketingInformation
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import caldavik.ConnectionMerger

object ConnectionConverter {
    fun convert(connectionRestDto: de.elnovel.mvgfahrplan.webservices.dto.Connection, ticketingInformation: TicketingInformation, uniqueId: Long): de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection {
        val connection = de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection()
        connection.from = LocationMapper.fromPlanLocation(connectionRestDto.from)
        connection.to = LocationMapper.fromPlanLocation(connectionRestDto.to)
        connection.arrival = connectionRestDto.arrival
        connection.departure = connectionRestDto.departure
        connection.ringFrom = connectionRestDto.ringFrom
        connection.ringTo = connectionRestDto.ringTo
        connection.serverId = connectionRestDto.serverId
        connection.bannerHash = connectionRestDto.bannerHash
        connection.efaTicketIDs = ticketingInformation.unifiedTicketIds
        connection.zones = ticketingInformation.zones
        connection.alternativeZones = ticketingInformation.alternativeZones

        val parts: ArrayList<ConnectionPart> = ArrayList()
        for (p in connectionRestDto.connectionPartList) {
            var merged = false
            // The first part is never merged because there is no previous part; a no-change part
            // is appended normally when mergeNoChangePart returns false.
            if (p.isNoChangingRequired && parts.isNotEmpty()) {
                merged = ConnectionMerger.mergeNoChangePart(parts[parts.size - 1], ConnectionPartConverter.convertConnectionPart(p))
            }
            if (!merged) {
                parts.add(ConnectionPartConverter.convertConnectionPart(p))
            }
        }
        // Runs after merging, so each notification lands on a part that stays in the final list.
        ConnectionPartConverter.attachNotifications(parts)
        connection.connectionPartList = parts

        connection.uniqueId = uniqueId

        return connection
    }
}
