package app.helpers

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import java.util.function.Predicate

/**
 * If the input is an instance of [LocationHistoryItem]
 * the [location] parameter is used to compare with the item.
 */
class LocationHistoryFilter(private val location: Location) : Predicate<Any> {

    /**
     * @param historyItem Object to compare with [location]
     */
    override fun test(historyItem: Any): Boolean {
        if (historyItem !is LocationHistoryItem) {
            return false
        }
        // An id other than "-1" is matched by id alone. With "-1", CURRENT_POSITION matches by
        // type. Otherwise name+trimmed houseNumber+place is compared, e.g. "Main St"+"12"+"Town".
        return when {
            location.id != "-1" -> historyItem.id == location.id
            location.locationType == Location.LocationType.CURRENT_POSITION -> {
                historyItem.locationType == Location.LocationType.CURRENT_POSITION
            }
            else -> historyItem.name + (historyItem.houseNumber?.trim() ?: "") + historyItem.place == location.name + (location.houseNumber?.trim() ?: "") + location.place
        }
    }
}
