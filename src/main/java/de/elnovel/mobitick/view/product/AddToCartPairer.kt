/*
 * Stateless combiner that packs a client id and a cart into one Pair, client id first, so
 * AddonFlow can destructure both.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.ClientId
import io.reactivex.rxjava3.functions.BiFunction

object AddToCartPairer : BiFunction<ClientId, Cart, Pair<ClientId, Cart>> {
    override fun apply(clientId: ClientId, cart: Cart): Pair<ClientId, Cart> = clientId to cart
}
