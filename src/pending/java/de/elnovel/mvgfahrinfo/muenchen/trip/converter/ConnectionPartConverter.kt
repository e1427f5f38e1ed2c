/*
 * Converts one REST connection part into the app model. It copies times, flags and ids, converts
 * locations and stops, and attaches level data to a path. Predicted times are filled from minute
 * delays when the server sent none. The transport type decides the product and the line label.
 * Notifications are converted and then filtered against that product and label, so those two
 * fields must be set before the notification block runs. Part types are mapped by enum name.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.converter

import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LineConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LocationConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LocationPathLevelConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.TransportationTypeConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.modules.lines.repository.ILinesRepository
import de.elnovel.mvgfahrinfo.muenchen.messages.converter.MessageConverter
import de.elnovel.mvgfahrinfo.muenchen.messages.util.MessageUtils
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import java.util.Calendar

object ConnectionPartConverter {
    fun convert(connectionPartRestDto: de.elnovel.mvgfahrplan.webservices.dto.ConnectionPart): ConnectionPart {
        val connectionPart = ConnectionPart()
        connectionPart.arrival = connectionPartRestDto.arrival
        connectionPart.departure = connectionPartRestDto.departure
        connectionPart.destination = connectionPartRestDto.destination
        connectionPart.from = LocationConverter.convert(connectionPartRestDto.from)
        connectionPart.to = LocationConverter.convert(connectionPartRestDto.to)
        connectionPart.path = LocationConverter.convertList(connectionPartRestDto.path)
        connectionPart.interchangePath = LocationConverter.convertList(connectionPartRestDto.interchangePath)
        // Level data goes onto interchangePath when it is non-empty, otherwise onto path, which
        // must then be non-null or the !! throws.
        LocationPathLevelConverter.addLevelToLocations(if (connectionPart.interchangePath != null && !connectionPart.interchangePath!!.isEmpty()) connectionPart.interchangePath!! else connectionPart.path!!, connectionPartRestDto.pathDescription)
        connectionPart.predictedDeparture = connectionPartRestDto.predictedDeparture
        // Delays are applied only when no predicted departure was supplied. For example, a
        // departure of 10:00 with delay 3 gives 10:03, and with arrDelay 2 an arrival of 10:20
        // becomes 10:22. arrDelay is ignored whenever this branch is skipped.
        if (connectionPart.predictedDeparture == null && connectionPartRestDto.delay != null) {
            val calendar = Calendar.getInstance()
            calendar.time = connectionPart.departure
            calendar.add(Calendar.MINUTE, connectionPartRestDto.delay)
            connectionPart.predictedDeparture = calendar.time
            if (connectionPartRestDto.arrDelay != null) {
                // Reassigning the time resets the shared calendar, so the departure delay does not
                // carry into the arrival.
                calendar.time = connectionPart.arrival
                calendar.add(Calendar.MINUTE, connectionPartRestDto.arrDelay)
                connectionPart.predictedArrival = calendar.time
            }
        }
        val transportType = TransportationTypeConverter.convert(connectionPartRestDto.product)
        connectionPart.product = transportType.product()
        connectionPart.trainType = connectionPartRestDto.trainType
        connectionPart.label = LineConverter.getLineNotation(connectionPartRestDto.label, transportType)
        connectionPart.departureId = connectionPartRestDto.departureId
        connectionPart.isSev = connectionPartRestDto.isSev
        connectionPart.isZoomNoticeDeparture = connectionPartRestDto.isZoomNoticeDeparture
        connectionPart.isZoomNoticeArrival = connectionPartRestDto.isZoomNoticeArrival
        connectionPart.stops = StopoverConverter.convertList(connectionPartRestDto.stops)
        if (null != connectionPartRestDto.connectionPartType) {
            // valueOf throws IllegalArgumentException if the DTO type's name has no matching
            // constant in ConnectionPart.ConnectionPartType.
            connectionPart.connectionPartType = ConnectionPart.ConnectionPartType.valueOf(connectionPartRestDto.connectionPartType.name)
        }
        val notifications = connectionPartRestDto.notifications
        // A null notification list leaves connectionPart.notifications untouched.
        if (notifications != null) {
            val convertedNotifications: MutableList<Message> = ArrayList(notifications.size)
            val linesRepo: ILinesRepository = RepositoryProvider.getLinesRepo()
            for (notification in notifications) {
                // Each call is passed the number of messages converted so far. Its result must be
                // non-null or the !! throws.
                convertedNotifications.addAll(MessageConverter.convert(notification, linesRepo, convertedNotifications.size)!!)
            }
            // Only messages that MessageUtils keeps for this part's product and label are stored,
            // and both values must be non-null here.
            connectionPart.notifications = MessageUtils.filterMessagesByLine(convertedNotifications, connectionPart.product!!, connectionPart.label!!)
        }
        return connectionPart
    }
}
