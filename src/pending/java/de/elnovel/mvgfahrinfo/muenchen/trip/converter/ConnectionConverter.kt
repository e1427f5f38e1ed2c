/*
 * Builds an app Connection from a REST connection DTO. It copies scalar fields, converts both
 * endpoints, and rebuilds the part list. A part flagged as needing no change may be folded into
 * the part before it by NoChangeRequiredConnectionMerger; a part that is not folded is converted
 * and appended.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.converter

import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LocationConverter
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import de.elnovel.mvgfahrinfo.muenchen.trip.util.NoChangeRequiredConnectionMerger

object ConnectionConverter {
    fun convert(connectionRestDto: de.elnovel.mvgfahrplan.webservices.dto.Connection): Connection {
        val connection = Connection()
        connection.from = LocationConverter.convert(connectionRestDto.from)
        connection.to = LocationConverter.convert(connectionRestDto.to)
        connection.arrival = connectionRestDto.arrival
        connection.departure = connectionRestDto.departure
        connection.ringFrom = connectionRestDto.ringFrom
        connection.ringTo = connectionRestDto.ringTo
        connection.serverId = connectionRestDto.serverId
        connection.bannerHash = connectionRestDto.bannerHash
        connection.efaTicketIDs = connectionRestDto.efaTicketIds
        val connectionParts: MutableList<ConnectionPart> = ArrayList()
        for (part in connectionRestDto.connectionPartList) {
            var hasBeenMerged = false
            // The first part is never merged because the list is still empty. When merge returns
            // false, the part is converted a second time for appending, and the copy passed to
            // merge is discarded.
            if (part.isNoChangingRequired() && !connectionParts.isEmpty()) {
                val lastConnectionPart = connectionParts[connectionParts.size - 1]
                hasBeenMerged = NoChangeRequiredConnectionMerger.merge(lastConnectionPart, ConnectionPartConverter.convert(part))
            }
            if (!hasBeenMerged) {
                connectionParts.add(ConnectionPartConverter.convert(part))
            }
        }
        connection.connectionPartList = connectionParts
        return connection
    }
}
