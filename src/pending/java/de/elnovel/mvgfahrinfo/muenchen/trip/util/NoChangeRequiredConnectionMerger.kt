/*
 * Folds a following connection part that needs no change of vehicle into the preceding part, in
 * place. merge first requires both parts to share type, isSev flag and a non-null product, and
 * returns false without touching anything otherwise. When they match, it rewrites the first part's
 * destination, path, notifications and stops so that part covers both legs, and then returns true.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.util

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import de.elnovel.mvgfahrinfo.muenchen.trip.model.StopOver

import java.util.ArrayList

object NoChangeRequiredConnectionMerger {

    fun merge(connectionPart: ConnectionPart, noChangePart: ConnectionPart): Boolean {

        // Type is compared by reference, not by equals.
        if (connectionPart.connectionPartType !== noChangePart.connectionPartType) {
            return false
        }

        if (connectionPart.isSev != noChangePart.isSev) {
            return false
        }

        if (connectionPart.product == null || noChangePart.product == null || connectionPart.product != noChangePart.product) {
            return false
        }

        // Start merging.
        connectionPart.noChangeRequiredConnectionPart = noChangePart
        // The merged part ends where the second one does and takes its realtime arrival as the
        // arrival.
        connectionPart.arrival = noChangePart.realtimeArrival
        connectionPart.to = noChangePart.to

        // Collect list of geo locations.
        val listOfCoordinates: MutableList<Location> = ArrayList()
        if (connectionPart.path != null) {
            listOfCoordinates.addAll(connectionPart.path!!)
        }
        if (noChangePart.path != null) {
            listOfCoordinates.addAll(noChangePart.path!!)
        }

        connectionPart.path = listOfCoordinates

        // Collect list of notifications.
        val listOfNotifications = ArrayList<Message>()
        if (connectionPart.notifications != null) {
            listOfNotifications.addAll(connectionPart.notifications!!)
        }
        if (noChangePart.notifications != null) {
            for (message in noChangePart.notifications!!) {
                // Only the second part's messages are deduplicated, by equals; duplicates already
                // inside the first list are kept.
                if (listOfNotifications.contains(message).not()) {
                    listOfNotifications.add(message)
                }
            }
        }
        connectionPart.notifications = listOfNotifications

        // Collect list of stops.
        val listOfStops = ArrayList<StopOver>()
        if (connectionPart.stops != null) {
            listOfStops.addAll(connectionPart.stops!!)
        }

        // Add missing stops over, before merging.
        val stopOver = StopOver()
        stopOver.location = noChangePart.from
        stopOver.time = noChangePart.realtimeDeparture
        listOfStops.add(stopOver)

        if (noChangePart.stops != null) {
            listOfStops.addAll(noChangePart.stops!!)
        }

        connectionPart.stops = listOfStops

        connectionPart.isZoomNoticeArrival = noChangePart.isZoomNoticeArrival

        return true
    }
}
