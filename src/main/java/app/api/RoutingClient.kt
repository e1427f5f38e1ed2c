package app.api

import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Connection
import de.elnovel.mvgfahrplan.webservices.parameters.RoutingRequest

/**
 * Connection search: GET v2/connections with the request's fields as parameters (as the library's
 * routing request sends them). Earlier and later trips are asked for by the request's time and
 * arrival flag.
 */
class RoutingClient : ApiClient() {

    fun findConnections(request: RoutingRequest): List<Connection> =
        get("v2/connections", object2ParamMap(request), Array<Connection>::class.java).toList()
}
