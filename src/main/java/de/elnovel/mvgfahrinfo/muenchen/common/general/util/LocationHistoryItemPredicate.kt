package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem

import org.apache.commons.collections4.Predicate
import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.Validate

/**
 * Implementation of the [Predicate] interface. Evaluates to true if object Y is a
 * LocationHistoryItem that is considered to be identical to the Location X
 * this LocationHistoryItemPredicate was built for. Otherwise it evaluates to false.
 */
class LocationHistoryItemPredicate(private val location: Location) : Predicate<Any> {

    init {
        Validate.notNull(location, "location must not be null!")
    }

    /**
     * Evaluates this [LocationHistoryItemPredicate] with the given object y.
     *
     * @param y                  the given object y, that can be a [LocationHistoryItem]
     * @return                   **true**, if given object y is a [LocationHistoryItem] matching X by id,
     *                           by being the current position, or by name, house number and place.
     *                           **false** otherwise.
     */
    override fun evaluate(y: Any): Boolean {

        if (y is LocationHistoryItem) {

            // "-1" marks a location without an id. Only located items with an id are matched by id
            // alone.
            if (location.id != "-1") {
                return y.id == location.id
            } else {

                if (location.locationType == Location.LocationType.CURRENT_POSITION) {

                    // Any current-position item matches, whatever its coordinates or name.
                    return y.locationType == Location.LocationType.CURRENT_POSITION

                } else {

                    // House numbers are trimmed and null becomes empty, so name "Marienplatz",
                    // house number " 1 ", place "München" gives "Marienplatz1München" on both
                    // sides.
                    val yFullLocation = y.name + StringUtils.trimToEmpty(y.houseNumber) + y.place
                    val xFullLocation = location.name + StringUtils.trimToEmpty(location.houseNumber) + location.place
                    return yFullLocation == xFullLocation
                }
            }

        } else {
            // Objects that are not LocationHistoryItems never match.
            return false
        }
    }
}
