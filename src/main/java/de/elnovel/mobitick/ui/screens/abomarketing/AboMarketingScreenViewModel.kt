/*
 * Loads the marketing data as a state flow and turns item taps into URL-open events. The flow
 * emits Loading and then either WithData or Error. On failure it passes the error to handleError
 * before emitting Error. The exposed state starts as Loading.
 */
package de.elnovel.mobitick.ui.screens.abomarketing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.elnovel.mobitick.coroutine.stateInCatching
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.AboMarketingItemData
import de.elnovel.mobitick.usecase.AboMarketingUseCase

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

class AboMarketingScreenViewModel : ViewModel() {

    private val aboMarketingUseCase = AboMarketingUseCase()

    val state: StateFlow<AboMarketingScreenState> = flow<AboMarketingScreenState> {
        emit(AboMarketingScreenState.Loading)

        val data = try {
            aboMarketingUseCase.loadData()
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            handleError(throwable)
            emit(AboMarketingScreenState.Error)
            // Ends the flow here so that WithData is never emitted after Error.
            return@flow
        }
        emit(AboMarketingScreenState.WithData(data))
    }.stateInCatching(
        viewModelScope,
        initialValue = AboMarketingScreenState.Loading
    )

    fun onOpenItem(item: AboMarketingItemData) {
        // Items without a link are ignored.
        item.link?.let {
            emitEvent(Event.OpenUrl(it))
        }
    }

}
