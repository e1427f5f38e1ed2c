/*
 * Holds the inputs of a trip search that can be changed: the two endpoints, the departure time or
 * a flag to use the current time, the accessibility and routing options, the IsarCard, and a tag.
 * Every field starts as null or false.
 */
package trip.history

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.AccessibilityOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions
import java.util.Date

// state does not include routing request itself
class RoutingSearchState {
    var origin: Location? = null
    var destination: Location? = null
    var departureDate: Date? = null
    var useCurrentTime = false
    var accessibilityOptions: AccessibilityOptions? = null
    var routingOptions: RoutingOptions? = null
    var isarCard: IsarCard? = null
    var searchTag: String? = null
}
