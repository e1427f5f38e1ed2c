/*
 * Shows one ticket in the history detail screen and requests receipt emails for it. On attach it
 * tracks the screen, then either shows the ticket it was given or, lacking one, loads it by uuid
 * and delivers it on the main thread. A receipt request moves the dialog through loading, then
 * success or error, with a tracking event at each step.
 */
package de.elnovel.mobitick.view.ticket

import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.eventReceiptFailed
import de.elnovel.mobitick.anayltics.eventReceiptRequest
import de.elnovel.mobitick.anayltics.eventReceiptSuccess
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.http.UsersTicketDto
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.LoadHistoryUseCase
import de.elnovel.mobitick.usecase.ReceiptUseCase
import de.elnovel.mobitick.view.DeprecationAwareBasePresenter
import de.elnovel.mobitick.view.MobitickNavigator

import nd.e_2

class TicketListDetailPresenter(
    private val view: TicketListDetailView,
    private val navigator: MobitickNavigator,
    private val ticket: UsersTicketDto?,
    private val uuid: String?
) : DeprecationAwareBasePresenter(navigator) {

    override fun onAttached() {
        super.onAttached()

        trackScreen(Tracking.Screen.HISTORY_DETAIL)

        // A non-null ticket wins and the uuid is ignored; if both are null, nothing is shown.
        ticket
            ?.also {
                view.showTicketData(it)
            }
            ?: uuid
                ?.let { loadHistoryUseCase.loadItem(it) }
                ?.observeOnMain()
                ?.subscribeToDisposer {
                    view.showTicketData(it)
                }
    }

    private val receiptUseCase = ReceiptUseCase()
    private val loadHistoryUseCase = LoadHistoryUseCase()

    fun requestReceiptEmail(ticketUuid: String) {
        view.showReceiptEmailDialogLoading()
        // The request event is sent before the call, so it is counted even when the request later
        // fails.
        eventReceiptRequest(tracking())
        receiptUseCase.requestReceiptEmail(ticketUuid)
            .subscribeToDisposer(
                e_2 {
                    view.showReceiptEmailDialogSuccess()
                    eventReceiptSuccess(tracking())
                },
                e_2 {
                    view.showReceiptEmailDialogError(it)
                    eventReceiptFailed(tracking())
                }
            )
    }

}
