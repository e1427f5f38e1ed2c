/*
 * Keeps the departures and lines for one board, plus a cached subset of departures for the most
 * recently requested line. Setting departures refills the list and rebuilds that subset. Asking
 * for a different line rebuilds it once, so repeated calls for the same line reuse it.
 */
package app.transit

import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.OutOfOrderInfo
import de.elnovel.mvgfahrinfo.muenchen.departures.model.Departure
import de.elnovel.mvgfahrinfo.muenchen.departures.model.VehicleInfo
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line

class DepartureBoard {

    private val departuresList = mutableListOf<Departure>()
    private val linesList = mutableListOf<Line>()

    private val departureNumbers = mutableListOf<Int>()

    var vehicleInfo: VehicleInfo? = null
    var outOfOrderInfo: OutOfOrderInfo? = null

    private var selectedLine: Line? = null
    private var filteredDepartures: List<Departure>? = null

    var departures: List<Departure>
        get() = departuresList
        set(departureList) {
            departuresList.clear()
            departuresList.addAll(departureList)
            applyLineFilter()
        }

    fun getDeparturesForLine(filter: Line?): List<Departure> {

        if(filter == null) {
            return departuresList
        }

        // Lines are compared by equals; a null request returns every departure but leaves the
        // previous selection cached.
        if(filter != selectedLine) {
            selectedLine = filter
            applyLineFilter()
        }

        return filteredDepartures ?: emptyList()
    }

    private fun applyLineFilter() {

        val line = selectedLine

        filteredDepartures = if (line != null) {
            departuresList.filter {
                // A departure matches only when both the line name and the product agree.
                it.servingLineName == line.lineNotation && it.transportType.product() == line.product
            }
        } else {
            null
        }

    }

    var lines: List<Line>
        get() = linesList
        set(linesList) {
            this.linesList.clear()
            this.linesList.addAll(linesList)
        }
}
