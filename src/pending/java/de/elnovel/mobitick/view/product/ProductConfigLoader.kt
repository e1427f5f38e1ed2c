/*
 * Step that ignores the cart it receives and reloads the product config.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.view.product.configurator.ProductConfig
import df.l_2
import gf.f_2

class ProductConfigLoader(private val presenter: ProductDetailPresenter) : f_2<Cart, l_2<out ProductConfig>> {
    override fun apply(it: Cart): l_2<out ProductConfig> {
        // The user config is applied with a callback that does nothing, and the resulting config
        // is stored in the presenter through ProductConfigStore.
        return presenter.productConfigurator
            .applyUserConfig(ProductUsersConfigNoop).r(ProductConfigStore(presenter))
    }
}
