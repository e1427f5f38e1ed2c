package de.elnovel.mvgfahrinfo.muenchen.trip

import de.elnovel.mvgfahrplan.webservices.parameters.RoutingRequest
import java.util.Date

/**
 * Holds data which are required for loading earlier trips as well as later trips after a previous request.
 * Requests are related to a previous [RoutingRequest].
 */
class LoadTripEarlierLaterRequestData private constructor(
    val routingRequest: RoutingRequest,
    /**
     * Trip ids of all loaded trips which are in memory.
     */
    val connectionsIds: List<Long>,
    private val relatedType: RelatedType,
    /**
     * The arrival date of the first trip which is in memory.
     */
    val firstTripArrivalDate: Date,
    /**
     * The departure date of the last trip which is in memory.
     */
    val lastTripDepartureDate: Date
) {
    /**
     * Indicates a request for loading later trips.
     *
     * @return `true` if further loading relates to [RelatedType.LATER], otherwise `false`.
     */
    val isLater: Boolean
        get() = relatedType === RelatedType.LATER

    /**
     * Indicates a request for loading earlier trips.
     *
     * @return `true` if further loading relates to [RelatedType.EARLIER], otherwise `false`.
     */
    val isEarlier: Boolean
        get() = relatedType === RelatedType.EARLIER

    /**
     * The direction of a follow-up request. It is fixed when the instance is built, so isLater and
     * isEarlier are never both true.
     */
    enum class RelatedType {
        EARLIER, LATER
    }

    /**
     * The constructor is private, so these factories are the only way to build an instance, and
     * each one fixes the direction.
     */
    companion object {
        fun earlierRequestData(routingRequest: RoutingRequest, connectionsIds: List<Long>,
                firstTripArrivalDate: Date, lastTripDepartureDate: Date
        ):LoadTripEarlierLaterRequestData {
            // Both dates are stored for either direction, so every instance carries both bounds of
            // the trips held in memory.
            return LoadTripEarlierLaterRequestData(
                    routingRequest = routingRequest,
                    connectionsIds = connectionsIds,
                    relatedType = RelatedType.EARLIER,
                    firstTripArrivalDate = firstTripArrivalDate,
                    lastTripDepartureDate = lastTripDepartureDate
            )
        }

        @Suppress("unused")
        fun laterRequestData(routingRequest: RoutingRequest, connectionsIds: List<Long>,
                firstTripArrivalDate: Date, lastTripDepartureDate: Date
        ):LoadTripEarlierLaterRequestData {
            return LoadTripEarlierLaterRequestData(
                    routingRequest = routingRequest,
                    connectionsIds = connectionsIds,
                    relatedType = RelatedType.LATER,
                    firstTripArrivalDate = firstTripArrivalDate,
                    lastTripDepartureDate = lastTripDepartureDate
            )
        }
    }
}
