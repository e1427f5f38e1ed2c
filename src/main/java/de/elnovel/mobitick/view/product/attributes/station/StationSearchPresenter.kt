/*
 * Mediates between the station search view and the context's callbacks. On attach it tracks the
 * screen and shows the nearby stations from the context; text searches run in the view's scope and
 * end in showResult or showError. Back and selection both report to stationSearchSelected and then
 * call onClose.
 */
package de.elnovel.mobitick.view.product.attributes.station

import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickGpsHandler
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.usecase.StationsUseCase
import de.elnovel.mobitick.view.BasePresenter
import kotlinx.coroutines.launch

class StationSearchPresenter(
    private val view: StationSearchView,
    private val stationSearchContext: StationSearchContext
) : BasePresenter() {

    // The GPS handler is provided by the integrator, either app-scoped or activity-scoped
    private val mobitickGpsHandler: MobitickGpsHandler = ValviNor.services.let { services ->
        when {
            // App scope is checked first; if neither scope implements the handler, error throws
            // IllegalStateException and the presenter cannot be built.
            services.integratorAppScope is MobitickGpsHandler ->
                services.integratorAppScope as MobitickGpsHandler
            services.integratorActivityScope is MobitickGpsHandler ->
                services.integratorActivityScope as MobitickGpsHandler
            else -> error("integrator not found for ${MobitickGpsHandler::class.java}")
        }
    }
    private val stationsUseCase: StationsUseCase = StationsUseCase()


    override fun onAttached() {
        super.onAttached()
        trackScreen(Tracking.Screen.STATION_SEARCH)
        view.showResult(stationSearchContext.stationSearchNearbyList)
    }

    fun onBack() {
        // Null tells the caller that no station was picked; the callback runs before the close
        // action.
        stationSearchContext.stationSearchSelected(null)
        stationSearchContext.onClose()
    }

    fun onSelected(station: StationDto) {
        stationsUseCase.selected(station)
        stationSearchContext.stationSearchSelected(station)
        stationSearchContext.onClose()
    }

    fun search(q: String) {
        // The position is read on the calling thread before the coroutine starts.
        val position = mobitickGpsHandler.gpsPosition()
        view.viewScope.launch {
            // Failures, cancellation on detach included, go to showError, which the view filters.
            try {
                val result = stationsUseCase.search(q, position)
                view.showResult(result)
            } catch (e: Exception) {
                view.showError(e)
            }
        }
    }

}
