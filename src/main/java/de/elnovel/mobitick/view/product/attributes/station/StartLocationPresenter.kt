/*
 * Drives the start-location attribute widget. Once attached, it handles change commands from the
 * shared AttributeBus, preselects a default station or offers suggestions, and reports each newly
 * chosen station back on the bus. Choices arrive three ways, all ending in setStationAndNotify:
 * suggestion taps, the search dialog through openSearch, and the integrator's map through showMap,
 * which only returns an id that is resolved asynchronously. selectedStation is the shared state:
 * it suppresses repeat notifications for the same id and, once set, stops later suggestion lists
 * from replacing the choice. Bus commands are only handled after onAttached has subscribed.
 */
package de.elnovel.mobitick.view.product.attributes.station

import android.content.Context
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickNavigationHandler
import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.NearbyStationsUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.product.attributes.HideSuggestedStations
import de.elnovel.mobitick.view.product.attributes.OnChangeAttribute
import de.elnovel.mobitick.view.product.attributes.OnChangeStation
import de.elnovel.mobitick.view.product.attributes.SetSuggestedStations
import de.elnovel.mobitick.view.product.attributes.SetVisibility

class StartLocationPresenter(
    private val context: Context,
    private val view: StartLocationView,
    private val productDefaultConfigDto: ProductDefaultConfigDto,
    private val attributeBus: AttributeBus
) : BasePresenter() {
    /**
     * Resolved at construction, trying the app scope before the activity scope; construction fails
     * with IllegalStateException if neither implements MobitickNavigationHandler.
     */
    private val mobitickNavigationHandler =
        ValviNor.services.integratorAppScope as? MobitickNavigationHandler
            ?: ValviNor.services.integratorActivityScope as? MobitickNavigationHandler
            ?: error("integrator not found for ${MobitickNavigationHandler::class.java}")
    private val remoteConfigUseCase = RemoteConfigUseCase()
    private val nearbyStationsUseCase = NearbyStationsUseCase()
    /**
     * Null until a station is chosen or preselected; compared by id in setStationAndNotify and
     * checked first in suggestStations.
     */
    private var selectedStation: StationDto? = null
    /**
     * Kept so openSearch can pass the current suggestions to the search as its initial list; empty
     * until suggestStations has run.
     */
    private var stationSuggestions: List<StationDto> = emptyList()
    private val suggestedStationsCount = 20
    /**
     * Read once at construction; the view checks it before it shows any suggestions.
     */
    var showSuggestions = remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_STATION_SUGGESTIONS)

    override fun onAttached() {
        super.onAttached()

        // Observed on the main thread because every branch touches the view; SetVisibility is only
        // acted on for the START_LOCATION key, and other commands are ignored.
        attributeBus.changeCommands.observeOnMain().subscribeToDisposer { change ->
            when (change) {
                is HideSuggestedStations -> view.hideStationSuggestions()
                is SetSuggestedStations -> suggestStations(change.stations)
                is SetVisibility -> if (change.key == ProductAttributeDto.START_LOCATION) view.toggleVisibility(change.visible)
                else -> {}
            }
        }
    }

    /**
     * Marks the choice as not preselected, then updates the view and hides suggestions even when
     * the id is unchanged, since only the bus notification is skipped for repeats.
     */
    fun selectStation(station: StationDto) {
        setStationAndNotify(station, preselected = false)
        view.showSelectedStation(station)
        view.hideStationSuggestions()
    }

    /**
     * The map callback yields only an id, so the station is looked up and then passed to the
     * public overload on the main thread.
     */
    private fun selectStation(id: String) {
        nearbyStationsUseCase
            .getStationById(id)
            .observeOnMain()
            .subscribeToDisposer { s -> selectStation(s) }
    }

    fun openSearch() {
        // A null result, meaning nothing was picked, leaves the current selection untouched.
        StationSearchComponent.showDialog(context, stationSuggestions) { result ->
            result?.let { selectStation(result) }
        }
    }

    fun showMap() {
        trackScreen(Tracking.Screen.MAP)

        // Centres the map on the selected station, or on the MARIENPLATZ coordinates when nothing
        // is selected yet.
        mobitickNavigationHandler.openMap(
            initialLatitude = selectedStation?.latitude ?: MARIENPLATZ.first,
            initialLongitude = selectedStation?.longitude ?: MARIENPLATZ.second
        ) { id ->
            selectStation(id)
        }
    }

    private fun setStationAndNotify(station: StationDto, preselected: Boolean) {
        // Selecting the same station id twice sends nothing. Otherwise two events go out in order:
        // the station change with its preselected flag, then the generic attribute change carrying
        // the encoded station under START_LOCATION.
        if (selectedStation?.id != station.id) {
            selectedStation = station
            attributeBus.notify(OnChangeStation(station, preselected))
            attributeBus.notify(
                OnChangeAttribute(
                    ProductAttributeDto.START_LOCATION,
                    station.encode()
                )
            )
        }
    }

    private fun suggestStations(stations: List<StationDto>) {
        // Once any station is set, later suggestion lists are ignored so they cannot override the
        // user's choice or an earlier preselection.
        if (selectedStation != null) return

        val default = productDefaultConfigDto.defaultStation
        if (default != null) {
            setStationAndNotify(default, preselected = true)
            view.showSelectedStation(default)

            // Example: with a default and 30 incoming stations, the first is dropped and 20 of the
            // remaining 29 are kept, so items 2 to 21 are shown.
            stationSuggestions = stations
                .drop(1) //exclude default as it is shown already as selected station
                .take(suggestedStationsCount)

            // If the incoming list held only the default, no suggestion row is shown.
            if (stationSuggestions.isNotEmpty()) {
                view.showStationSuggestions(stationSuggestions, defaultSuggestions = false)
            }
        } else {
            // Without a default, the first 20 are shown as-is under the default label, even when
            // the list is empty.
            stationSuggestions = stations
                .take(suggestedStationsCount)

            view.showNoStationSelected()
            view.showStationSuggestions(stationSuggestions, defaultSuggestions = true)
        }
    }

    companion object {
        private val MARIENPLATZ = 48.137221941121844 to 11.575494280425188
    }
}
