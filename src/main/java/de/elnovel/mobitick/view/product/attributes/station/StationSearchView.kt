/*
 * Lets the presenter show station lists or errors and launch searches in the view's coroutine
 * scope.
 */
package de.elnovel.mobitick.view.product.attributes.station

import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.view.CoroutineViewScope

interface StationSearchView : CoroutineViewScope {
    fun showResult(stations: List<StationDto>)
    fun showError(throwable: Throwable)
}
