/*
 * Holds the departures, lines and vehicle info for the result screen, and serves departure lists
 * filtered by line. The filtered list is cached together with the filter that produced it.
 * setDepartureList and clear invalidate that cache by resetting currentLineFilter.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures.view

import de.elnovel.mvgfahrinfo.muenchen.departures.model.Departure
import de.elnovel.mvgfahrinfo.muenchen.departures.model.VehicleInfo
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line

/**
 * Contains all relevant data to display on result activity.
 */
class DeparturesResultState {
    val departureList = mutableListOf<Departure>()
    val departureIdsWithAlarms = mutableListOf<Int>()
    val linesList = mutableListOf<Line>()
    /**
     * Cache pair with currentLineFilter: a null currentLineFilter never equals a non-null filter,
     * so the next filtered call rebuilds the list.
     */
    private var filteredDepartureList: List<Departure>? = null
    private var currentLineFilter: Line? = null
    var vehicleInfo: VehicleInfo? = null

    fun clear() {
        departureList.clear()
        linesList.clear()
        vehicleInfo = null
        currentLineFilter = null
    }

    fun setDepartureList(departureList: List<Departure>) {
        this.departureList.clear()
        this.departureList.addAll(departureList)
        currentLineFilter = null
    }

    fun setLinesList(linesList: List<Line>) {
        this.linesList.clear()
        this.linesList.addAll(linesList)
    }

    fun getFilteredDepartureList(filter: Line?): List<Departure> {
        // A null filter returns the mutable departureList itself, not a copy.
        if (filter == null) {
            return departureList
        }

        // Reuse depends on Line equality, not identity.
        filteredDepartureList?.let {
            if (filter == currentLineFilter) {
                return it
            }
        }

        // Keeps departures whose line name equals the filter's notation and whose product also
        // matches. For example, a bus filter drops a tram that has the same notation.
        filteredDepartureList = departureList
            .filter { departure ->
                departure.servingLineName == filter.lineNotation &&
                        departure.transportType.product() == filter.product
            }

        currentLineFilter = filter

        return filteredDepartureList!!
    }
}
