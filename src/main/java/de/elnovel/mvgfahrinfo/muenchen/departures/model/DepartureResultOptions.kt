/*
 * Mutable settings for a departure result. Both info flags start off, and the footway and routing
 * values start unset as null.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures.model

import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions

class DepartureResultOptions {
    var isShowBikeInfo: Boolean = false
    var isShowCarsharingInfo: Boolean = false
    var footwayMinutes: Int? = null
    var routingOptions: RoutingOptions? = null
}
