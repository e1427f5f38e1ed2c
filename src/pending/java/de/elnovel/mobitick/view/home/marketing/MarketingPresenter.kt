/*
 * Shows or hides a MarketingView based on a boolean remote-config flag. It reads the flag once
 * when attached and again on every resume event.
 */
package de.elnovel.mobitick.view.home.marketing

import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.OnResumeUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import de.elnovel.mobitick.view.BasePresenter

class MarketingPresenter(private val view: MarketingView) : BasePresenter() {

    private val onResumeUseCase = OnResumeUseCase()
    private val remoteConfigUseCase = RemoteConfigUseCase()

    override fun onAttached() {
        super.onAttached()

        // The initial state is set right away instead of waiting for the first resume event.
        refreshVisibility()

        // Events are moved to the main thread because refreshVisibility changes view state.
        subscribeToDisposer(onResumeUseCase.observeOnResume.observeOnMain()) {
            refreshVisibility();
        }
    }

    private fun refreshVisibility() {

        // The same flag drives visibility on every call, so a changed remote value shows up on the
        // next resume.
        val visible = remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_DE_TICKET_ADS)

        view.visibility(visible);

    }
}
