/*
 * Carries the initial nearby stations, selection callback, back-button flag and close action;
 * doOnClose returns a copy with another close action.
 */
package de.elnovel.mobitick.view.product.attributes.station

import de.elnovel.mobitick.http.StationDto

data class StationSearchContext(
    val stationSearchNearbyList: List<StationDto>,
    val stationSearchSelected: (StationDto?) -> Unit,
    val showBack: Boolean = false,
    val onClose: () -> Unit = {}
) {
    fun doOnClose(onClose: () -> Unit) = copy(onClose = onClose)
}
