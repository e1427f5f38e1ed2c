/*
 * Turns one DTO connection part into a trip-model ConnectionPart and attaches incident messages to
 * converted parts. convertConnectionPart copies the fields and guarantees a non-empty path. It
 * then applies level data to the path, derives predicted times from minute delays, and maps
 * product and label through one transport type. attachNotifications fetches the INCIDENT messages
 * once from ServiceLocator2. It then filters them for each labelled part by product and label, so
 * it must run after conversion has set both.
 */
package app.convert

import app.history.ServiceLocator2
import app.transit.mapping.LineConverter
import app.transit.mapping.LocationMapper
import app.transit.mapping.PathLevelApplier
import app.transit.mapping.TransportTypeMapper
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import messages.MessageHelper
import java.util.Calendar

object ConnectionPartConverter {
    fun attachNotifications(connectionPartList: ArrayList<ConnectionPart>) {
        val messages = ServiceLocator2.getMessages().findByType(Message.MessageType.INCIDENT).toList()
        // Parts without a label get no notifications; labelled parts assert product with !!, so a
        // labelled part whose product is null throws NullPointerException.
        val candidates = connectionPartList.filter { cp: ConnectionPart ->
            cp.label != null
        }
        for (connectionPart in candidates) {
            connectionPart.notifications = MessageHelper.filterMessages(messages, connectionPart.product!!, connectionPart.label!!)
        }
    }

    fun convertConnectionPart(connectionPartRestDto: de.elnovel.mvgfahrplan.webservices.dto.ConnectionPart): ConnectionPart {
        val part = ConnectionPart()
        part.arrival = connectionPartRestDto.arrival
        part.departure = connectionPartRestDto.departure
        part.destination = connectionPartRestDto.destination
        part.from = LocationMapper.fromPlanLocation(connectionPartRestDto.from)
        part.to = LocationMapper.fromPlanLocation(connectionPartRestDto.to)
        part.path = LocationMapper.fromPlanLocations(connectionPartRestDto.path)
        part.interchangePath = LocationMapper.fromPlanLocations(connectionPartRestDto.interchangePath)
        part.departureStopPositionNumber = connectionPartRestDto.departureStopPositionNumber
        part.arrivalStopPositionNumber = connectionPartRestDto.arrivalStopPositionNumber

        // Ensure path is not null
        if (part.path == null || part.path!!.isEmpty()) {
            part.path = ArrayList<Location>().apply {
                add(part.from!!)
                add(part.to!!)
            }
        }

        // Level data from pathDescription goes to interchangePath when it has entries, otherwise
        // to the guaranteed path.
        PathLevelApplier.applyPathLevels(if (part.interchangePath.isNullOrEmpty()) part.path!! else part.interchangePath!!, connectionPartRestDto.pathDescription)
        part.predictedDeparture = connectionPartRestDto.predictedDeparture

        // Delay minutes are used only when the server sent no predicted departure; for example,
        // departure 10:05 with delay 3 gives 10:08.
        if (part.predictedDeparture == null && connectionPartRestDto.delay != null) {
            val calendar = Calendar.getInstance()
            calendar.time = part.departure!!
            calendar.add(Calendar.MINUTE, connectionPartRestDto.delay!!)
            part.predictedDeparture = calendar.time

            // The arrival delay is applied only inside this branch and reuses the same Calendar,
            // reset to the arrival time first. With an explicit predicted departure,
            // predictedArrival is not set here.
            if (connectionPartRestDto.arrDelay != null) {
                calendar.time = part.arrival!!
                calendar.add(Calendar.MINUTE, connectionPartRestDto.arrDelay!!)
                part.predictedArrival = calendar.time
            }
        }
        // The single mapped type feeds both product and label normalization, so the two stay
        // consistent.
        val swType = TransportTypeMapper.fromDtoType(connectionPartRestDto.product)
        part.product = swType.product()
        part.trainType = connectionPartRestDto.trainType
        part.label = LineConverter.normalizeLabel(connectionPartRestDto.label, swType)
        part.departureId = connectionPartRestDto.departureId
        part.isSev = connectionPartRestDto.isSev
        part.isZoomNoticeDeparture = connectionPartRestDto.isZoomNoticeDeparture
        part.isZoomNoticeArrival = connectionPartRestDto.isZoomNoticeArrival
        part.isZoomNoticeDepartureElevator = connectionPartRestDto.isZoomNoticeDepartureElevator
        part.isZoomNoticeArrivalElevator = connectionPartRestDto.isZoomNoticeArrivalElevator
        part.isZoomNoticeDepartureEscalator = connectionPartRestDto.isZoomNoticeDepartureEscalator
        part.isZoomNoticeArrivalEscalator = connectionPartRestDto.isZoomNoticeArrivalEscalator
        part.stops = StopConverter.convertStops(connectionPartRestDto.stops)
        // Matched by enum constant name: valueOf throws IllegalArgumentException when the names
        // differ, and a null DTO value leaves the field untouched.
        if (connectionPartRestDto.connectionPartType != null) part.connectionPartType = ConnectionPart.ConnectionPartType.valueOf(connectionPartRestDto.connectionPartType.name)
        part.occupancy = OccupancyConverter.convertOccupancy(connectionPartRestDto.occupancy)
        part.displayInfoMessage = connectionPartRestDto.displayInfoMessage
        part.exitLetter = connectionPartRestDto.exitLetter
        return part
    }
}
