/*
 * Used as an IsarCard callback: stores the card in the shared RoutingSearchState, then launches a
 * connection search that reads that state.
 */
package app.locationsearch

import app.trip.loading.TripSearchController
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trip.history.RoutingSearchState

class CardSelectedHandler(val state: RoutingSearchState,
                          val fragment: TripSearchFragment,
                          val controller: TripSearchController
) : (IsarCard) -> Unit {
    override fun invoke(isarCard: IsarCard) {
        onCardSelected(isarCard)
    }

    fun onCardSelected(isarCard: IsarCard) {
        state.isarCard = isarCard
        // lifecycleScope cancels this search once the fragment's lifecycle is destroyed.
        fragment.searchJob = fragment.lifecycleScope.launch {
            controller.searchConnections(state)
        }

    }
}
