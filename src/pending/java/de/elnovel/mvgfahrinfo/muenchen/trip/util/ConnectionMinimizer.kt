/*
 * Shortens, in place, the body of every notification message in each part of one connection or a
 * list of connections; null part or notification lists are skipped.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.util

import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart

object ConnectionMinimizer {

    fun minimze(connection: Connection) {
        connection.connectionPartList?.forEach { connectionPart: ConnectionPart ->
            connectionPart.notifications?.forEach { message: Message ->
                message.shortenBody()
            }
        }
    }

    fun minimize(connections: List<Connection>) {
        connections.forEach { connection: Connection -> minimze(connection) }
    }
}
