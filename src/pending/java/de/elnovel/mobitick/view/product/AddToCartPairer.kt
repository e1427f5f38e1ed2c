package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.ClientId
import gf.b_2

/**
 * Puts the client id and the loaded cart into one pair so AddonFlow receives both.
 */
object AddToCartPairer : b_2<ClientId, Cart, Pair<ClientId, Cart>> {
    override fun apply(t1: ClientId, t2: Cart): Pair<ClientId, Cart> = t1 to t2
}
