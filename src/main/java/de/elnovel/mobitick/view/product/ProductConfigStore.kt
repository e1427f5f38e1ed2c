/*
 * Config callback that overwrites the presenter's productConfig with each received config, so
 * later readers such as AddToCartAction see the newest one.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.view.product.configurator.ProductConfig
import io.reactivex.rxjava3.functions.Consumer

class ProductConfigStore(private val presenter: ProductDetailPresenter) : Consumer<ProductConfig> {
    override fun accept(config: ProductConfig) {
        presenter.productConfig = config
    }
}
