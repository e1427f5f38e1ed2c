/*
 * Pairs a departure and a destination location history item, with an optional customName, as a
 * HistoryItem; the no-argument constructor leaves all three fields null.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.model

class TripHistoryItem : HistoryItem {

    var departureLocation: LocationHistoryItem? = null

    var destinationLocation: LocationHistoryItem? = null

    var customName: String? = null

    constructor() {}

    constructor(departureLocation: LocationHistoryItem, destinationLocation: LocationHistoryItem) {
        this.departureLocation = departureLocation
        this.destinationLocation = destinationLocation
    }

}
