/*
 * Backs the favorites section: it exposes the use case's favorites stream as a StateFlow and
 * starts a fetch once when the view model is created. A tap on a favorite looks up its product
 * config, then that config's product group, and emits a navigation event to the product detail
 * screen. If either lookup throws, it refetches the favorites and hands the error to handleError.
 */
package de.elnovel.mobitick.ui.screens.home.components.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.coroutine.launchCatchingInIO
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.Favorite
import de.elnovel.mobitick.usecase.FavoritesUseCase
import de.elnovel.mobitick.usecase.ProductCatalogUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoritesViewModel : ViewModel() {
    private val favoritesUseCase = FavoritesUseCase()
    private val productCatalogUseCase = ProductCatalogUseCase()
    /**
     * stateIn yields emptyList until the first list arrives, and WhileSubscribed() with no timeout
     * stops collecting the use case flow as soon as the last subscriber leaves.
     */
    val favorites: StateFlow<List<Favorite>> = favoritesUseCase.getAllFlow()
        .flowOn(Dispatchers.IO)
        .flowOn(Dispatchers.Main)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    init {
        // Runs once per view model instance, so the list is refreshed each time this screen gets a
        // new view model.
        fetch()
    }

    private fun fetch() {
        viewModelScope.launchCatchingInIO {
            favoritesUseCase.fetch()
        }
    }

    fun editFavorites() {
        viewModelScope.launch {
            this@FavoritesViewModel.emitEvent(Event.GoTo(MobitickNavDestination.FavoritesEdit))
        }
    }

    fun favoriteClicked(favorite: Favorite) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val productConfig = favoritesUseCase.getProductConfig(favorite.id)
                // The config must be loaded first, because its productGroup value is the key used
                // to look up the group.
                val productGroup = productCatalogUseCase.getProductGroup(productConfig.productGroup)
                withContext(Dispatchers.Main) {
                    this@FavoritesViewModel.emitEvent(
                        Event.GoTo(
                            MobitickNavDestination.ProductDetail(
                                productGroup,
                                productConfig,
                            )
                        )
                    )
                }
            } catch (e: Throwable) {
                // reload the favorites so a stale entry disappears
                fetch()
                // The refetch is started before the error is reported, so the list refresh is
                // already under way while the error is being handled.
                withContext(Dispatchers.Main) {
                    handleError(e)
                }
            }
        }
    }
}
