/*
 * Callbacks the start-location presenter uses to render the empty hint, suggestions, the chosen
 * station, hidden suggestions and input visibility.
 */
package de.elnovel.mobitick.view.product.attributes.station

import de.elnovel.mobitick.http.StationDto

interface StartLocationView {

    fun showNoStationSelected()

    fun showStationSuggestions(stationSuggestions: List<StationDto>, defaultSuggestions: Boolean)

    fun showSelectedStation(station: StationDto)

    fun hideStationSuggestions()

    fun toggleVisibility(visible: Boolean)
}
