package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.AuthorizedPayment
import de.elnovel.mobitick.model.Cart
import io.reactivex.rxjava3.functions.BiFunction

// Attaches the purchase token of the authorization to the synced cart
internal object DirectBuyPaymentCombiner : BiFunction<Cart, AuthorizedPayment, AuthorizedPayment> {
    /**
     * All other fields come from the authorization; only the cart is replaced.
     */
    override fun apply(filledCart: Cart, authorizeResponse: AuthorizedPayment) = authorizeResponse.copy(
        cart = filledCart.copyWithPurchasePayload(authorizeResponse.purchaseToken),
    )
}
