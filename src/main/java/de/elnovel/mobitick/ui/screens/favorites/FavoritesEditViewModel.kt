/*
 * Drives the favorites edit screen. It exposes the stored favorites as a state flow, deletes
 * single entries and navigates away once the list is empty. Load and delete failures are caught
 * and reported with different fallback messages. Leaving the screen is done through an emitted
 * GoTo event to the product list rather than by returning a result.
 */
package de.elnovel.mobitick.ui.screens.favorites

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.R
import de.elnovel.mobitick.coroutine.launchCatchingInIO
import de.elnovel.mobitick.coroutine.stateInCatching
import de.elnovel.mobitick.error.handler.FallbackErrorConfig
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.Favorite
import de.elnovel.mobitick.usecase.FavoritesUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn

/**
 * ViewModel for the favorites edit screen.
 */
class FavoritesEditViewModel : ViewModel() {
    private val favoritesUseCase = FavoritesUseCase()
    /**
     * Upstream of the first flowOn runs on Dispatchers.IO. The null initial value means nothing
     * has loaded yet, and load failures are reported with the load-error string.
     */
    val favorites = favoritesUseCase.getAllFlow()
        .flowOn(Dispatchers.IO).flowOn(Dispatchers.Default)
        .stateInCatching(
            this.viewModelScope,
            FallbackErrorConfig(R.string.mt_favorites_error_load),
            initialValue = null,
        )

    fun onDelete(favorite: Favorite) {
        // The delete runs on IO, and any failure is caught and reported with the save-error string
        // instead of crashing.
        viewModelScope.launchCatchingInIO(FallbackErrorConfig(R.string.mt_favorites_error_save)) {
            favoritesUseCase.delete(favorite.id)
        }
    }

    fun onEmpty(context: Context) {
        // The text is resolved from the passed Context because the ViewModel keeps no Context of
        // its own.
        val message = AppMessage(context.getString(R.string.mt_favorites_deleted))
        emitEvent(Event.GoTo(MobitickNavDestination.ProductList(message)))
    }
}
