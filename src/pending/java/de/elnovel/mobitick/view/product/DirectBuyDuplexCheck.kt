/*
 * Hands presenter.checkDuplexPurchase a lambda that runs a direct purchase: it fetches the payment
 * source, reserves payment, creates a ticket and confirms it. The subscription is kept in the
 * presenter's pendingPayment, and the result goes to directBuySuccess or directBuyError.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.reactive.observeOnMain
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx3.asObservable

internal class DirectBuyDuplexCheck(
    private val presenter: ProductDetailPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.checkDuplexPurchase {
            with(presenter) {
                view.showActionInProgress()
                // Disposing the earlier subscription first keeps results of a previous purchase
                // from being delivered.
                pendingPayment?.dispose()
                // The flow is cold, so directBuyPaymentSource only runs when the chain is
                // subscribed, and each flatMap waits for the previous step.
                val buyObservable = flow {
                    emit(directBuyPaymentSource(presenter))
                }.asObservable()
                    .flatMap(reservePayment(presenter))
                    .map(mapPaymentResult(presenter))
                    .flatMap(createPaymentTicket(presenter))
                    .flatMap { buyUseCase.confirmObservable(it) }
                // doOnEach hides the progress dialog on any success, error or completion signal.
                pendingPayment = buyObservable
                    .observeOnMain()
                    .doOnEach { view.toggleBuyInProgressDialog(isInProgress = false) }
                    .subscribeToDisposer({ directBuySuccess(it) },
                        { directBuyError(it, ticketUuidsCurrentInBuy) })
            }
        }
    }
}
