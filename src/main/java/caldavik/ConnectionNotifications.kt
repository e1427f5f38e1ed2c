/*
 * Shortens the body of every notification message in place, for the parts of one connection or of
 * each connection in a list. Null part and notification lists are skipped.
 */
package caldavik

import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart

object ConnectionNotifications {

    fun shortenConnectionNotifications(connection: Connection) {
        connection.connectionPartList?.forEach { part ->
            part.notifications?.forEach { message -> message.shortenBody() }
        }
    }

    fun shortenAllNotifications(connections: List<Connection>) {
        connections.forEach { connection -> shortenConnectionNotifications(connection) }
    }
}
