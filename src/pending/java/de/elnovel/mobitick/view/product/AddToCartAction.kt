/*
 * Runs the add-to-cart action of the product detail screen. It reads the main product, optional
 * addon and strip ticket count from the presenter's productConfig and shows progress. It then
 * pairs the client id with the loaded cart through AddToCartPairer and hands the pair to
 * AddonFlow. The flow is subscribed through the presenter, which shows success or reports and
 * shows the error.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.anayltics.eventNutzungFehlgeschlagenOhneTicket
import de.elnovel.mobitick.anayltics.eventSecureBuyModeBuyFailed
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.common.unwrapException
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.cart.AddToCartError
import df.i_2

class AddToCartAction(private val presenter: ProductDetailPresenter) : () -> Unit {
    override fun invoke() {
        val mainProduct = presenter.productConfig?.cartConfig?.mainProduct
        val addonProduct = presenter.productConfig?.cartConfig?.addonProduct
        // A missing config or cart config counts as zero strip tickets, so AddonFlow then adds
        // only the main product.
        val stripTicketsToBuy = presenter.productConfig?.cartConfig?.stripTicketsToBuy ?: 0

        // Without a main product the action stops here: no progress is shown and no subscription
        // is made.
        if (mainProduct == null) return
        presenter.view.showActionInProgress()

        val addToCartFlow = i_2.Y(
            presenter.getAndEnsureClientId(),
            presenter.loadCartUseCase.execute(),
            AddToCartPairer,
        ).w(AddonFlow(presenter, mainProduct, addonProduct, stripTicketsToBuy))

        presenter.subscribeToDisposer(
            addToCartFlow.observeOnMain(),
            { presenter.view.showAddToCartSuccess() },
            { ex ->
                val e = ex.unwrapException()
                // The failure is tracked with the product group id, which may be null, and an
                // AddToCartError is reported by its cause rather than itself; the secure buy
                // setting goes with the second event.
                tracking()
                    .eventNutzungFehlgeschlagenOhneTicket(
                        presenter.productGroup?.id,
                        if (e is AddToCartError) e.cause!! else e.unwrapException(),
                    )
                    .eventSecureBuyModeBuyFailed(presenter.settingsUseCase.secureBuyEnabled)
                // The view gets the same error choice as tracking: an AddToCartError's cause,
                // otherwise the unwrapped error.
                presenter.view.showBuyError(if (e is AddToCartError) e.cause!! else e)
            },
        )
    }
}
