/*
 * Defines what a product detail screen must show: the product and its configuration, direct-buy
 * and add-to-cart flows, payment method choice, favorites, and error and progress feedback. It
 * extends CoroutineViewScope, so an implementation also supplies a coroutine scope.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.http.ProductUsersConfigDto
import de.elnovel.mobitick.model.PaymentProvider
import de.elnovel.mobitick.view.CoroutineViewScope
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.product.configurator.CartConfig
import de.elnovel.mobitick.view.product.configurator.DirectBuyConfig

interface ProductDetailView : CoroutineViewScope {

    fun showProduct(product: ProductGroupDto)

    /**
     * The attributeBus is passed along with the defaults so the screen can report attribute
     * changes.
     */
    fun showConfig(
        product: ProductGroupDto,
        productDefaultConfigDto: ProductDefaultConfigDto,
        attributeBus: AttributeBus
    )

    fun showConfigError(error: Throwable)

    fun showProductLoadError(error: Throwable)

    fun showConfirmBuyDialog(config: DirectBuyConfig)

    fun hideConfirmBuyDialog()

    fun showPaymentMethod(lastUsedPaymentProvider: PaymentProvider)

    /**
     * The callback defaults to doing nothing.
     */
    fun showPaymentMethods(onMethodSelected: () -> Unit = {})

    fun hidePaymentMethod()

    fun showFavoriteButton()

    fun hideFavoriteButton()

    /**
     * productConfig is nullable, so a favorite can be offered without a user configuration.
     */
    fun showFavoriteCreateDialog(
        productGroup: ProductGroupDto,
        productConfig: ProductUsersConfigDto?
    )

    fun showBuySuccessSnackbar()

    fun showAddToCartSuccess()

    fun showError(error: Throwable)

    fun showBuyError(ex: Throwable)

    fun showCalcError()

    fun showActionInProgress()

    fun showActionFinished()

    fun toggleBuyInProgressDialog(isInProgress: Boolean)

    /**
     * The timeout is given in seconds.
     */
    fun showCooldownError(timeoutInSeconds: Long)

    fun updateBuyButton(directBuyConfig: DirectBuyConfig)

    fun updateAddToCartButton(config: CartConfig)

    /**
     * success is the action to run if the user accepts the warning.
     */
    fun showDuplexPurchaseWarning(success: () -> Unit)

    fun showConnectionNowNote()

    fun showConnectionOutsideTimePeriodNote()
}
