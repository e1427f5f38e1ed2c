/*
 * Matches candidate TripHistoryItems against the trip given at construction, whose departure and
 * destination are kept as the reference endpoints. A candidate endpoint that is a station matches
 * only a station reference with the same id. A non-station endpoint is compared through
 * LocationHistoryItemPredicate on its address or POI form. Objects of any other type never match.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem

import org.apache.commons.collections4.Predicate
import org.apache.commons.lang3.Validate

class TripHistoryItemPredicate(tripHistoryItem: TripHistoryItem) : Predicate<Any> {
    private val departureHistoryItem: LocationHistoryItem?
    private val destinationHistoryItem: LocationHistoryItem?

    override fun evaluate(o: Any): Boolean {
        if (o is TripHistoryItem) {
            val tripHistoryItem = o
            // Endpoints must be non-null on both sides or the !! operators throw a
            // NullPointerException; a station candidate endpoint cannot match a non-station
            // reference endpoint.
            if (tripHistoryItem.departureLocation!!.isStation && !departureHistoryItem!!.isStation) {
                return false
            }
            if (tripHistoryItem.destinationLocation!!.isStation && !destinationHistoryItem!!.isStation) {
                return false
            }
            // Reached only when both endpoints are stations, so the ids alone decide.
            if (tripHistoryItem.departureLocation!!.isStation && departureHistoryItem!!.id != tripHistoryItem.departureLocation!!.id) {
                return false
            }
            if (tripHistoryItem.destinationLocation!!.isStation && destinationHistoryItem!!.id != tripHistoryItem.destinationLocation!!.id) {
                return false
            }
            var endpointsEqual = true
            // Non-station endpoints are compared via LocationHistoryItemPredicate on their address
            // or POI form.
            if (!tripHistoryItem.departureLocation!!.isStation) {
                // A non-station candidate endpoint is compared here even when the reference
                // endpoint is a station, so the result then rests on LocationHistoryItemPredicate.
                val predicate = LocationHistoryItemPredicate(tripHistoryItem.departureLocation!!.toAddressOrPoi())
                endpointsEqual = predicate.evaluate(departureHistoryItem!!)
            }
            // The destination is checked only if the departure already matched.
            if (endpointsEqual) {
                if (!tripHistoryItem.destinationLocation!!.isStation) {
                    val predicate = LocationHistoryItemPredicate(tripHistoryItem.destinationLocation!!.toAddressOrPoi())
                    endpointsEqual = predicate.evaluate(destinationHistoryItem!!)
                }
            }
            return endpointsEqual
        }
        return false
    }

    init {
        Validate.notNull(tripHistoryItem, "tripHistoryItem must not be null!")
        departureHistoryItem = tripHistoryItem.departureLocation
        destinationHistoryItem = tripHistoryItem.destinationLocation
    }
}
