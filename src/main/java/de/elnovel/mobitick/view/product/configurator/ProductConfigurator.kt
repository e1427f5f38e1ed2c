/*
 * Defines how a product group's configuration is loaded and then recalculated after user changes.
 * Each operation returns an Observable of the resulting ProductConfig.
 */
package de.elnovel.mobitick.view.product.configurator

import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.http.ProductUsersConfigDto
import io.reactivex.rxjava3.core.Observable

interface ProductConfigurator {

    val productGroup: ProductGroupDto

    fun applyUserConfig(block: (ProductUsersConfigDto) -> Unit): Observable<ProductConfig>

    /**
     * Both arguments default to null, which leaves fetching the defaults to the implementation.
     */
    fun loadProduct(
        consumer: ProductConsumerDto? = null,
        productDefaultConfigDto: ProductDefaultConfigDto? = null
    ): Observable<ProductConfig>

    fun reload(): Observable<ProductConfig>

}
