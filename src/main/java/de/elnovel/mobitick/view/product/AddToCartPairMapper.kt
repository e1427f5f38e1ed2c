/*
 * Pairs every emitted cart with one fixed client id, giving the input AddToCartChain expects.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.ClientId
import io.reactivex.rxjava3.functions.Function

internal class AddToCartPairMapper(
    private val clientId: ClientId
) : Function<Cart, Pair<Cart, ClientId>> {
    override fun apply(cart: Cart) = cart to clientId
}
