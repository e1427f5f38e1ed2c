/*
 * Loads product groups for the home screen and reports the outcome through state and visible,
 * while products exposes the catalog's group flow starting from an empty list. init and retry run
 * the same load, which is skipped while a deprecation error is pending, and tapping a group emits
 * a navigation event to its detail.
 */
package de.elnovel.mobitick.ui.screens.home.components.products

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.coroutine.stateInCatching
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.usecase.DeprecationUseCase
import de.elnovel.mobitick.usecase.ProductCatalogUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn

class ProductGroupsViewModel : ViewModel() {
    private val productCatalogUseCase = ProductCatalogUseCase()
    private val deprecationUseCase = DeprecationUseCase()
    /**
     * Starts as Loading and changes only in loadProducts, which never sets it back to Loading, so
     * after an Error it stays Error until a retry succeeds.
     */
    val state = MutableStateFlow<State>(State.Loading)
    val visible = MutableStateFlow(false)

    // Suppress product group updates while a deprecation error is pending.
    val products: StateFlow<List<ProductGroupDto>> =
        productCatalogUseCase.getProductGroupsFlow()
            .filter { !deprecationUseCase.hasDeprecationError() }
            .flowOn(Dispatchers.Default)
            .flowOn(Dispatchers.IO)
            .stateInCatching(viewModelScope, initialValue = emptyList())

    init {
        viewModelScope.launch {
            loadProducts()
        }
    }

    private suspend fun loadProducts() {
        // Returns before touching state, so with a pending deprecation error state keeps its
        // current value, for example Loading on first start.
        if (deprecationUseCase.hasDeprecationError()) return
        withContext(Dispatchers.Default) {
            try {
                productCatalogUseCase.fetchProductGroups()
                // Reached only when the fetch did not throw; tryEmit on a MutableStateFlow always
                // succeeds.
                state.tryEmit(State.ProductGroups)
                visible.tryEmit(true)
            } catch (error: Exception) {
                handleError(error)
                state.tryEmit(State.Error)
            }
        }
    }

    /**
     * Launched in viewModelScope so the click handler need not suspend while the event is emitted.
     */
    fun onItemClick(item: ProductGroupDto) {
        viewModelScope.launch {
            emitEvent(
                event =
                    Event.GoTo(
                        destination = MobitickNavDestination.ProductDetail(item),
                    ),
            )
        }
    }

    fun retry() {
        viewModelScope.launch {
            loadProducts()
        }
    }

    sealed class State {
        object Loading : State()

        object ProductGroups : State()

        object Error : State()
    }
}
