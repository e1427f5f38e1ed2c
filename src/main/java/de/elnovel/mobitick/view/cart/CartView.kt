package de.elnovel.mobitick.view.cart

import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.PaymentProvider
import de.elnovel.mobitick.view.CoroutineViewScope

/**
 * CartPresenter drives this view. It passes promptBuyConfirmation as onMethodSelected, so invoking
 * that callback restarts the login and payment check. toggleBuyInProgress(false) is reached on
 * both success and failure of a buy.
 */
interface CartView : CoroutineViewScope {
    /**
     * Shows the current cart in the view.
     *
     * @param cart the [Cart] to show
     */
    fun showCart(cart: Cart)

    /**
     * Shows an error if the cart could not be loaded.
     *
     * @param ex the [Throwable] to show
     */
    fun showLoadCartError(ex: Throwable)

    /**
     * Shows an error if the ticket could not be removed from the cart.
     *
     * @param ex the [Throwable] to show
     */
    fun showRemoveFromCartError(ex: Throwable)

    /**
     * Asks the user for confirmation of buying the cart.
     *
     * @param config the [CartBuyConfirmConfig] to show
     */
    fun showConfirmBuyDialog(config: CartBuyConfirmConfig)

    /**
     * Shows an error during buying the cart.
     *
     * @param ex the [Throwable] to show
     */
    fun showBuyError(ex: Throwable)

    /**
     * Shows a success view once buying the cart has been completed.
     */
    fun showBuySuccessSnackbar()

    /**
     * Toggles synchronization in progress.
     *
     * @param isInProgress indicator if cart synchronization is in progress
     */
    fun toggleSyncInProgress(isInProgress: Boolean)

    /**
     * Toggles buy in progress.
     *
     * @param isInProgress indicator if cart buy is in progress
     */
    fun toggleBuyInProgress(isInProgress: Boolean)

    /**
     * Shows the payment methods to choose from.
     */
    fun showPaymentMethods(onMethodSelected: () -> Unit = {})

    /**
     * Hides the shown payment method.
     */
    fun hidePaymentMethod()

    /**
     * Shows the last used [PaymentProvider].
     */
    fun showPaymentMethod(lastUsedPaymentProvider: PaymentProvider)
}
