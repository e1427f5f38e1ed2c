/*
 * Decides whether another trip-history item describes the same trip as the one given at
 * construction, for use as a java.util.function.Predicate. Station endpoints must match by id;
 * address or POI endpoints are compared through LocationHistoryFilter; an endpoint missing on
 * either side is not checked.
 */
package app.helpers

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem
import java.util.function.Predicate

class TripHistoryMatcher(tripHistoryItem: TripHistoryItem) : Predicate<Any> {

    private val departureLocation: LocationHistoryItem? = tripHistoryItem.departureLocation
    private val destinationLocation: LocationHistoryItem? = tripHistoryItem.destinationLocation

    override fun test(o: Any): Boolean {
        if (o !is TripHistoryItem) {
            return false
        }

        val tripHistoryItem = o
        // The rejection is one-sided: only a station on the candidate side paired with a known
        // non-station here fails; the reverse mix falls through to the filter below.
        if (tripHistoryItem.departureLocation?.isStation == true) {
            if (this.departureLocation?.isStation == false) {
                return false
            }
        }

        if (tripHistoryItem.destinationLocation?.isStation == true) {
            if (this.destinationLocation?.isStation == false) {
                return false
            }
        }

        if (tripHistoryItem.departureLocation?.isStation == true && this.departureLocation != null && tripHistoryItem.departureLocation != null) {
            if (this.departureLocation.id != tripHistoryItem.departureLocation?.id) {
                return false
            }
        }

        if (tripHistoryItem.destinationLocation?.isStation == true && this.destinationLocation != null && tripHistoryItem.destinationLocation != null) {
            if (this.destinationLocation.id != tripHistoryItem.destinationLocation!!.id) {
                return false
            }
        }

        var result = true
        // The filter is built from the candidate's address-or-POI form and tested against this
        // item's location; the destination check below runs only while the departure check has
        // passed.
        if (tripHistoryItem.departureLocation?.isStation == false && tripHistoryItem.departureLocation != null && this.departureLocation != null) {
            result = LocationHistoryFilter(tripHistoryItem.departureLocation!!.toAddressOrPoi()).test(this.departureLocation)
        }

        if (result && tripHistoryItem.destinationLocation?.isStation == false && tripHistoryItem.destinationLocation != null && this.destinationLocation != null) {
            // Skipped if this side's destination is null, as on the departure side.
            result = LocationHistoryFilter(tripHistoryItem.destinationLocation!!.toAddressOrPoi()).test(this.destinationLocation)
        }

        return result
    }
}
