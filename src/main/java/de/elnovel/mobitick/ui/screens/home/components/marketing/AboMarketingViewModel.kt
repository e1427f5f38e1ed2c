/*
 * Exposes whether the subscription ad campaign should be shown and turns taps on it into a
 * navigation event to the ad gallery.
 */
package de.elnovel.mobitick.ui.screens.home.components.marketing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.coroutine.stateInCatching
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.http.AdCampaignDto
import de.elnovel.mobitick.usecase.AdUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AboMarketingViewModel : ViewModel() {

    private val adUseCase = AdUseCase()

    /**
     * The use case's flow runs upstream on IO and is held as a StateFlow in viewModelScope. It
     * starts at false, so the ad stays hidden until the first value arrives.
     */
    val visible: StateFlow<Boolean> = adUseCase
        .shouldShowFlow(AdCampaignDto.ABO_ADD)
        .flowOn(Dispatchers.IO)
        .flowOn(Dispatchers.Main)
        .stateInCatching(viewModelScope, initialValue = false)

    fun onClicked() {
        // The event is emitted in a viewModelScope coroutine, so it is cancelled if the view model
        // is cleared first.
        viewModelScope.launch {
            emitEvent(Event.GoTo(MobitickNavDestination.AboMarketingGallery))
        }
    }
}
