/*
 * Confirms the AGBs through AgbConfirmUseCase and reports the outcome to the view: close on
 * success, error on failure.
 */
package de.elnovel.mobitick.view.agb

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.error.AgbDto
import de.elnovel.mobitick.http.Tracking
import de.elnovel.mobitick.reactive.bindToPresenter
import de.elnovel.mobitick.usecase.AgbConfirmUseCase
import de.elnovel.mobitick.view.BasePresenter

class AgbPresenter(private val view: AgbView) : BasePresenter() {

    private val agbConfirmUseCase = AgbConfirmUseCase()

    fun confirm(agbs: List<AgbDto>) {
        agbConfirmUseCase.execute(agbs)
            .bindToPresenter(this)
            .subscribe({
                view.close()
            }) {
                view.error(it)
            }

        // Runs once subscribe() returns, regardless of the confirmation's outcome, so the screen
        // is tracked even if it fails.
        ValviNor.services.tracking.screen(Tracking.Screen.AGB)
    }
}
