/*
 * Step that syncs the filled cart and also authorizes payment for that same cart. The two results
 * are combined by DirectBuyPaymentCombiner into one AuthorizedPayment whose cart is the synced
 * cart carrying the purchase token.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.AuthorizedPayment
import de.elnovel.mobitick.model.Cart
import df.i_2
import df.l_2
import gf.f_2

internal class DirectBuySyncPayment(val presenter: ProductDetailPresenter) : f_2<Cart, l_2<out AuthorizedPayment>> {
    override fun apply(filledCart: Cart): l_2<out AuthorizedPayment> = i_2.Y(
        presenter.syncCartUseCase.executeObservable(filledCart),
        presenter.paymentAuthorize(filledCart),
        DirectBuyPaymentCombiner,
    )
}
