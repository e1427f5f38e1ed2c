/*
 * Opens the station search, preferring the integrator's own screen and falling back to the
 * built-in StationSearchDialog when openStationSearch returns false. Both paths receive the same
 * StationSearchContext, holding the initial nearby list and the selection callback.
 */
package de.elnovel.mobitick.view.product.attributes.station

import android.content.Context
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickNavigationHandler
import de.elnovel.mobitick.http.StationDto

object StationSearchComponent {
    fun showDialog(
        context: Context,
        initialNearbyList: List<StationDto>,
        selected: (StationDto?) -> Unit
    ) {
        val stationSearchContext = StationSearchContext(initialNearbyList, selected)
        // Same lookup order as in the presenter; fails with IllegalStateException if neither scope
        // implements the handler.
        val handler = ValviNor.services.integratorAppScope as? MobitickNavigationHandler
            ?: ValviNor.services.integratorActivityScope as? MobitickNavigationHandler
            ?: error("integrator not found for ${MobitickNavigationHandler::class.java}")

        val handledInApp = handler.openStationSearch(stationSearchContext)

        if (!handledInApp) {
            StationSearchDialog(context).show(stationSearchContext)
        }
    }
}
