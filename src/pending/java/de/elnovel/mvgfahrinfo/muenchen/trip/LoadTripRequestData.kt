/*
 * Holds mutable settings for one trip search: start, destination, a time, and accessibility,
 * fare-card and routing preferences. Every field starts as null, or false for the flag, so any
 * code that reads it must handle unset values.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.AccessibilityOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions
import java.util.Date

/**
 * Model object for a LoadTrip request. Holds settings and data to configure this request.
 */
class LoadTripRequestData {
    var isArrival = false
    var departure: Location? = null
    var destination: Location? = null
    var time: Date? = null

    var accessibilityOptions: AccessibilityOptions? = null
    var isarCard: IsarCard? = null
    var routingOptions: RoutingOptions? = null

    var extraInformation: String? = null
}
