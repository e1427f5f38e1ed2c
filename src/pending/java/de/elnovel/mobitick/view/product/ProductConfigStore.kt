package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.view.product.configurator.ProductConfig
import gf.e_2

/**
 * Replaces the presenter's current product config with the loaded one.
 */
class ProductConfigStore(private val presenter: ProductDetailPresenter) : e_2<ProductConfig> {
    override fun accept(it: ProductConfig) {
        presenter.productConfig = it
    }
}
