/*
 * Turns a routing Route into the app's Connection model. It copies both endpoints and their times,
 * derives a serverId from them, and turns each partial route into one ConnectionPart, appended in
 * order. While a part is being built, the list holds only the earlier parts, so a vehicle leg can
 * rename and extend the part before it. The mode sets both part type and product, and distance
 * fills the destination text.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.converter

import de.elnovel.component.fahrinfoBaseService.model.routing.Mode
import de.elnovel.component.fahrinfoBaseService.model.routing.Route
import app.helpers.PolylineDecoder as PolylineUtils
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart

object FahrinfoRoutingConnectionConverter {

    fun convert(route: Route) : Connection {
        val connection = Connection()
        connection.from = Location().apply {
            latitude = route.from.latitude
            longitude = route.from.longitude
            id = route.from.id
            name = route.from.name
        }
        connection.departure = route.from.datetime
        connection.to = Location().apply {
            latitude = route.to.latitude
            longitude = route.to.longitude
            id = route.to.id
            name = route.to.name
        }
        connection.arrival = route.to.datetime
        // Sum of the hash codes of both endpoints' datetime, latitude and longitude. The first
        // term is widened to Long, so the whole sum runs in Long and does not wrap at the Int
        // range.
        connection.serverId = route.from.datetime.hashCode().toLong() + route.from.latitude.hashCode() + route.from.longitude.hashCode() +
                route.to.datetime.hashCode() + route.to.latitude.hashCode() + route.to.longitude.hashCode()

        val connectionParts = mutableListOf<ConnectionPart>()
        route.partialRoutes.forEach { partialRoute ->
            connectionParts.add(ConnectionPart().apply {
                departure = partialRoute.from.datetime
                arrival = partialRoute.to.datetime
                // A part without a line counts as PEDESTRIAN and becomes FOOTWAY; every other
                // mode, BIKE included, becomes TRANSPORTATION.
                connectionPartType = when (partialRoute.line?.mode ?: Mode.PEDESTRIAN) {
                    Mode.PEDESTRIAN -> ConnectionPart.ConnectionPartType.FOOTWAY
                    else -> ConnectionPart.ConnectionPartType.TRANSPORTATION
                }
                from = Location().apply {
                    this.latitude = partialRoute.from.latitude
                    this.longitude = partialRoute.from.longitude
                    // With a vehicle, the start name is brand and id joined by a space, plus a
                    // trailing space.
                    this.name = if (partialRoute.vehicle == null) partialRoute.from.name else "${partialRoute.vehicle?.brand} ${partialRoute.vehicle?.id} "
                }

                // This runs before the current part is added, because add happens after apply. A
                // size of 1 therefore means the vehicle leg is the second part. The first part's
                // end takes over the start name set just above.
                if (partialRoute.vehicle != null && connectionParts.size == 1) {
                    // todo: There can only ever be one Vehicle, right?
                    val connectionPart = connectionParts.first()
                    connectionPart.to!!.name = this.from!!.name
                    // Every part built by this loop gets a path list, so this check only guards
                    // the nullable type.
                    if (connectionPart.path != null) {
                        // extend the previous part's path up to the vehicle position
                        val newLocation = Location().apply {
                            latitude = partialRoute.vehicle!!.latitude
                            longitude = partialRoute.vehicle!!.longitude
                        }
                        // Builds a new list from the old points and appends the vehicle position
                        // as the last point.
                        connectionPart.path = mutableListOf<Location>().apply {
                            addAll(connectionPart.path!!)
                            add(newLocation)
                        }
                    }
                }

                to = Location().apply {
                    latitude = partialRoute.to.latitude
                    longitude = partialRoute.to.longitude
                    name = partialRoute.to.name
                }
                path = mutableListOf<Location>().apply {
                    // Without a polyline the path stays an empty list.
                    partialRoute.polyline?.let {
                        PolylineUtils.decodePolyline(it).forEach { coordinate ->
                            add(Location().apply {
                                latitude = coordinate.latitude
                                longitude = coordinate.longitude
                            })
                        }
                    }
                }
                // Missing line and unlisted modes both map to OTHER.
                product = when (partialRoute.line?.mode ?: Mode.PEDESTRIAN) {
                    Mode.PEDESTRIAN -> TransportType.OTHER
                    Mode.BIKE -> TransportType.RAD
                    Mode.BUS -> TransportType.BUS
                    Mode.TRAIN -> TransportType.ZUG
                    Mode.UNDERGROUND -> TransportType.U_BAHN
                    Mode.URBAN_RAILWAY -> TransportType.S_BAHN
                    Mode.TRAM -> TransportType.TRAM
                    else -> TransportType.OTHER
                }.product()
                label = partialRoute.line?.label ?: partialRoute.vehicle?.name ?: ""
                stops = mutableListOf()
                // Example: distance 2500 gives 2500/1000 = 2.5 and 2500/166 = 15.06, truncated to
                // 15 min; round(15.06) = 15 times 0.08 gives 1.20, so the text reads "2.5 km, ca.
                // 15 min, ca. 1.20 €". A null distance yields zeros. format uses the default
                // locale, so the decimal separator may be a comma.
                destination = "${"%.1f".format((partialRoute.distance ?: 0.0) / 1000) } km, ca. ${((partialRoute.distance ?: 0.0) / 166).toInt()} min, ca. ${"%.2f".format(Math.round((partialRoute.distance ?: 0.0) / 166) * 0.08)} €"
            })
        }

        connection.connectionPartList = connectionParts
        connection.efaTicketIDs = emptyList()
        return connection
    }

}
