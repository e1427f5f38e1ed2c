/*
 * Drives the ticket history list: on attach it checks the login state and either shows the
 * not-logged-in state or loads tickets from offset 0. Each load shows a loading message and
 * fetches the history for the given offset. It then shows the tickets or the error on the main
 * thread.
 */
package de.elnovel.mobitick.view.ticket

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.LoadHistoryUseCase
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.view.DeprecationAwareBasePresenter
import de.elnovel.mobitick.view.MobitickNavigator

class TicketListPresenter(
        private val view: TicketListView,
        navigator: MobitickNavigator
) : DeprecationAwareBasePresenter(navigator) {

    override fun onAttached() {
        super.onAttached()
        refreshTickets()
        trackScreen(Tracking.Screen.HISTORY)
    }

    private fun refreshTickets() {
        sessionUseCase.isLoggedIn()
                .observeOnMain()
                .subscribeToDisposer { loggedIn ->
                    if (!loggedIn) {
                        view.showNotLoggedin()
                    } else {
                        // A fresh list always starts at offset 0; other offsets come only from
                        // outside callers of loadTickets.
                        loadTickets(0)
                    }
                }
    }

    fun loadTickets(offset: Int) {
        // The loading message is shown on every call, before the history request is made.
        view.showLoading(R.string.mt_ticket_history_loading_tickets)

        loadHistoryUseCase.loadHistory(offset)
                .observeOnMain()
                .r {
                    view.hideLoading()
                }
                .subscribeToDisposer(
                        { view.showTickets(it) },
                        { view.showError(it) }
                )
    }

    private val sessionUseCase = SessionUseCase()
    private val loadHistoryUseCase = LoadHistoryUseCase()

}
