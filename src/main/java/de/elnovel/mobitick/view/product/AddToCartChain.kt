/*
 * Adds the same addon product to the cart stripTicketsToBuy times for the given client and emits
 * the cart returned by the last add.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.ClientId
import de.elnovel.mobitick.view.product.configurator.BuyableProduct
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class AddToCartChain(
    private val stripTicketsToBuy: Int,

    private val presenter: ProductDetailPresenter,
    private val addonProduct: BuyableProduct

) : Function<Pair<Cart, ClientId>, ObservableSource<out Cart>> {
    override fun apply(pair: Pair<Cart, ClientId>): ObservableSource<out Cart> {
        val (cart, id) = pair
        var observable: Observable<Cart> = Observable.just(cart)
        (0..stripTicketsToBuy - 1).forEach {
            // Each flatMap feeds the cart from the previous add into the next add, so the adds run
            // one after another; with stripTicketsToBuy 0 the input cart is emitted unchanged.
            observable = observable.flatMap { cart ->
                presenter.addToCartUseCase.execute(cart, addonProduct, id.id, true)
            }
        }
        return observable
    }
}
