/*
 * Exposes whether the marketing element should be shown, as a StateFlow, and turns a click on it
 * into an event that opens a URL from string resources. Visibility combines a remote config flag
 * with the ad use case's campaign flow, and the click path does not touch that state.
 */
package de.elnovel.mobitick.ui.screens.home.components.marketing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.R
import de.elnovel.mobitick.coroutine.stateInCatching
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.http.AdCampaignDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.usecase.AdUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.Dispatchers

class DtMarketingViewModel(
    private val application: Application,
) : AndroidViewModel(application) {

    /**
     * Each view model instance builds its own use cases rather than receiving them.
     */
    private val adUseCase = AdUseCase()
    private val remoteConfigUseCase = RemoteConfigUseCase()

    // Visible only if the ads are enabled remotely and the campaign should still be shown
    val visible: StateFlow<Boolean> = combine(
        remoteConfigUseCase.getBooleanFlow(RemoteConfigKeyDto.ENABLE_DE_TICKET_ADS),
        adUseCase.shouldShowFlow(AdCampaignDto.DEUTSCHLANDTICKET_ADD)
    ) { remoteEnable, adShowBefore ->
        remoteEnable && adShowBefore
    }.flowOn(Dispatchers.IO)
        .flowOn(Dispatchers.Main)
        .stateInCatching(
            scope = viewModelScope,
            initialValue = false,
        )

    fun onClicked() {
        // The URL is read through the Application context and handed on as an OpenUrl event, so
        // opening it is left to whoever collects events.
        val url = application.getString(R.string.advertisement_url_de_ticket)
        emitEvent(Event.OpenUrl(url))
    }
}
