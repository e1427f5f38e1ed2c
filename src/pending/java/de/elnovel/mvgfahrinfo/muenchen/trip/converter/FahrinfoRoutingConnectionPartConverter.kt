/*
 * Maps a web-service connection part DTO onto the trip ConnectionPart model. Plain fields are
 * copied first. The product type then drives both the product code and the line notation, and the
 * converted path gets levels from the path descriptions. Predicted times come from the DTO or are
 * computed from minute delays, and notifications are converted and then filtered by the part's
 * product and label.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.converter

import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LineConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LocationConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LocationPathLevelConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.TransportationTypeConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.messages.converter.MessageConverter
import de.elnovel.mvgfahrinfo.muenchen.messages.model.ConnectionInfo
import de.elnovel.mvgfahrinfo.muenchen.messages.util.MessageUtils
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import de.elnovel.mvgfahrplan.webservices.dto.ConnectionPart as ConnectionPartRestDto

import java.util.Calendar

object FahrinfoRoutingConnectionPartConverter {

    fun convert(connectionPartRestDto: ConnectionPartRestDto) : ConnectionPart {
        val connectionPart = ConnectionPart()
        connectionPart.departure = connectionPartRestDto.departure
        connectionPart.arrival = connectionPartRestDto.arrival
        // The converted type is computed once and feeds both the product and the label notation.
        val type = TransportationTypeConverter.convert(connectionPartRestDto.product)
        connectionPart.product = type.product()
        connectionPart.label = LineConverter.getLineNotation(connectionPartRestDto.label, type)
        connectionPart.destination = connectionPartRestDto.destination
        connectionPart.trainType = connectionPartRestDto.trainType
        connectionPart.departureId = connectionPartRestDto.serverId
        connectionPart.sev = connectionPartRestDto.isSev
        connectionPart.zoomNoticeDeparture = connectionPartRestDto.isZoomNoticeDeparture
        connectionPart.zoomNoticeArrival = connectionPartRestDto.isZoomNoticeArrival
        connectionPart.from = LocationConverter.convert(connectionPartRestDto.from)
        connectionPart.to = LocationConverter.convert(connectionPartRestDto.to)
        connectionPart.path = LocationConverter.convertList(connectionPartRestDto.path)
        // Uses StopoverConverter, which also copies each stop's delays.
        connectionPart.stops = StopoverConverter.convertList(connectionPartRestDto.stops)

        val product = connectionPart.product
        val label = connectionPart.label

        val pathDescriptions = connectionPartRestDto.pathDescription
        // The non-null assertion fails if the converted path is null.
        LocationPathLevelConverter.addLevelToLocations(connectionPart.path!!, pathDescriptions)

        // support delay and predicted*:
        connectionPart.predictedDeparture = connectionPartRestDto.predictedDeparture
        // Delays apply only when the DTO has no predicted departure; for example, departure 10:00
        // with delay 3 gives 10:03. Predicted arrival is set only inside this branch, so a DTO
        // that carries predictedDeparture leaves predictedArrival unset here.
        if (connectionPart.predictedDeparture == null && connectionPartRestDto.delay != null) {
            val instance = Calendar.getInstance()
            instance.time = connectionPart.departure
            instance.add(Calendar.MINUTE, connectionPartRestDto.delay!!)
            connectionPart.predictedDeparture = instance.time
            if (connectionPartRestDto.arrDelay != null) {
                // The same Calendar is reused; setting time resets it to the arrival, so 10:20
                // plus arrDelay 5 gives 10:25.
                instance.time = connectionPart.arrival
                instance.add(Calendar.MINUTE, connectionPartRestDto.arrDelay!!)
                connectionPart.predictedArrival = instance.time
            }
        }

        val notificationRestDtos = connectionPartRestDto.notifications
        if (notificationRestDtos != null) {
            // todo: why do we filter here with products and labels?
            val messages = mutableListOf<ConnectionInfo>()
            val lineRepository = RepositoryProvider.getLinesRepo()
            notificationRestDtos.forEach { notificationRestDto ->
                messages.addAll(MessageConverter.convert(notificationRestDto, lineRepository, messages.size))
            }
            // Product and label were captured after conversion and must be non-null here.
            connectionPart.notifications = MessageUtils.filterMessagesByLine(
                messages, product!!, label!!
            )
        }
        if (connectionPartRestDto.connectionPartType != null) {
            // Maps by enum constant name, and valueOf throws IllegalArgumentException for a name
            // with no matching constant. A null type leaves the field as it was.
            connectionPart.connectionPartType = ConnectionPart.ConnectionPartType.valueOf(connectionPartRestDto.connectionPartType!!.name)
        }

        return connectionPart
    }

}
