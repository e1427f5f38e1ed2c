/*
 * Step that ignores the incoming token and returns the presenter's fillCart() result.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import df.l_2
import gf.f_2

internal class DirectBuyFillCart(val presenter: ProductDetailPresenter) : f_2<String, l_2<out Cart>> {
    override fun apply(it: String): l_2<out Cart> = presenter.fillCart()
}
