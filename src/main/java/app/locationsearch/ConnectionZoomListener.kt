/*
 * Declares one callback that takes a nullable connection, a nullable part index and a force flag.
 */
package app.locationsearch

import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection

interface ConnectionZoomListener {
    fun zoomToConnection(
            connection: Connection?,
            connectionPartIndex: Int?,
            forceZoomEvenIfMapIsMinimized: Boolean)
}
