/*
 * Folds a later connection part into an earlier one when both have the same part type, SEV flag
 * and non-null product, so that a ride with no change shows as a single part. The earlier part is
 * changed in place. It takes the later part's arrival data, a joined path, merged notifications
 * and a stop list bridged at the junction. The later part is only kept as a reference. The return
 * value tells whether this happened; the later part is not removed from anything here.
 */
package caldavik

import app.helpers.OccupancyLevel
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import de.elnovel.mvgfahrinfo.muenchen.trip.model.StopOver

object ConnectionMerger {

    fun mergeNoChangePart(connectionPart: ConnectionPart, noChangePart: ConnectionPart): Boolean {
        // Part types are compared by reference. A null product on either side never merges.
        if (connectionPart.connectionPartType === noChangePart.connectionPartType
                && connectionPart.isSev == noChangePart.isSev
                && connectionPart.product != null && noChangePart.product != null && connectionPart.product == noChangePart.product) {

            connectionPart.noChangeRequiredConnectionPart = noChangePart
            connectionPart.arrival = noChangePart.arrival
            connectionPart.predictedArrival = noChangePart.predictedArrival
            connectionPart.to = noChangePart.to
            connectionPart.arrivalStopPositionNumber = noChangePart.arrivalStopPositionNumber

            val pathList = ArrayList<Location>()
            connectionPart.path?.let { pathList.addAll(it) }
            noChangePart.path?.let { pathList.addAll(it) }
            connectionPart.path = pathList

            val messageList = ArrayList<Message>()
            connectionPart.notifications?.let { messageList.addAll(it) }
            // Later messages are added only if no equal message is already present, so a notice on
            // both parts appears once. Duplicates already inside the earlier list are kept.
            noChangePart.notifications?.forEach { if (!messageList.contains(it)) messageList.add(it) }
            connectionPart.notifications = messageList

            // The earlier part's info message wins, and the later one only fills a gap.
            if (connectionPart.displayInfoMessage == null) {
                connectionPart.displayInfoMessage = noChangePart.displayInfoMessage
            }

            val stopOverList = ArrayList<StopOver>()
            connectionPart.stops?.let { stopOverList.addAll(it) }

            // The later part's boarding point becomes a stop, timed by its realtime departure,
            // between the two stop lists. For example, stops A, B, then junction C, then D, E.
            val noChangeRequiredStopOver = StopOver()
            noChangeRequiredStopOver.location = noChangePart.from
            noChangeRequiredStopOver.time = noChangePart.realtimeDeparture
            stopOverList.add(noChangeRequiredStopOver)

            noChangePart.stops?.let { stopOverList.addAll(it) }
            connectionPart.stops = stopOverList

            connectionPart.occupancy = OccupancyLevel.merge(noChangePart.occupancy, connectionPart.occupancy)

            // The arrival now belongs to the later part, so its arrival zoom notice is taken too.
            connectionPart.isZoomNoticeArrival = noChangePart.isZoomNoticeArrival
            return true
        }
        return false
    }
}
