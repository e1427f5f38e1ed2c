/*
 * Carries a paging request for more connections, either earlier or later than the ones already
 * shown. It bundles the routing request with the arrival time of the first trip and the departure
 * time of the last trip. Instances come only from the two factories, which fix the direction.
 */
package trip.history

import de.elnovel.mvgfahrplan.webservices.parameters.RoutingRequest
import java.util.Date

class ConnectionSearch private constructor(
    val routingRequest: RoutingRequest,
    private val direction: SearchDirection,
    val firstTripArrivalDate: Date,
    val lastTripDepartureDate: Date
) {
    /**
     * True only for searches built by createEarlier.
     */
    val isEarlier: Boolean
        get() = direction == SearchDirection.EARLIER

    enum class SearchDirection {
        EARLIER, LATER
    }

    companion object {
        fun createEarlier(
            routingRequest: RoutingRequest,
            connectionsIds: List<Long>,
            firstTripArrivalDate: Date,
            lastTripDepartureDate: Date
        ): ConnectionSearch {
            return ConnectionSearch(
                routingRequest,
                SearchDirection.EARLIER,
                firstTripArrivalDate,
                lastTripDepartureDate
            )
        }

        fun createLater(
            routingRequest: RoutingRequest,
            connectionsIds: List<Long>,
            firstTripArrivalDate: Date,
            lastTripDepartureDate: Date
        ): ConnectionSearch {
            return ConnectionSearch(
                routingRequest,
                SearchDirection.LATER,
                firstTripArrivalDate,
                lastTripDepartureDate
            )
        }
    }
}
