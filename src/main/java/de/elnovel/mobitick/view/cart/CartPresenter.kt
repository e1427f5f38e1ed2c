/*
 * Runs the cart screen: it loads, shows and edits the stored cart and takes the user through
 * buying it. Each action builds a reactive chain from the use cases, switches to the main thread
 * with observeOnMain, and hands the chain to subscribeToDisposer with view callbacks. A purchase
 * goes promptBuyConfirmation, then checkLoginAndPayment, then either a confirmation dialog or
 * confirmBuy directly. confirmBuy syncs, preauthorizes and confirms the cart; on failure,
 * handleBuyError reloads the cart to attach its tickets to the tracked failure. A remote-config
 * flag switches the new payment flow on or off throughout.
 */
package de.elnovel.mobitick.view.cart

import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.associateWithCart
import de.elnovel.mobitick.anayltics.eventCartBuyFailed
import de.elnovel.mobitick.anayltics.eventCartBuyStarted
import de.elnovel.mobitick.anayltics.eventNutzungErfolgreich
import de.elnovel.mobitick.anayltics.eventNutzungFehlgeschlagen
import de.elnovel.mobitick.anayltics.eventNutzungFehlgeschlagenMitTicket
import de.elnovel.mobitick.anayltics.eventSecureBuyModeBuyCanceled
import de.elnovel.mobitick.anayltics.eventSecureBuyModeBuySuccess
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.common.unwrapException
import de.elnovel.mobitick.http.AdditionalEventTypeDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.PaymentProvider
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.OnResumeUseCase
import de.elnovel.mobitick.usecase.PaymentMethodsUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.usecase.SettingsUseCase
import de.elnovel.mobitick.usecase.cart.BuyCartError
import de.elnovel.mobitick.usecase.cart.BuyCartUseCase
import de.elnovel.mobitick.usecase.cart.ClearCartUseCase
import de.elnovel.mobitick.usecase.cart.LoadCartUseCase
import de.elnovel.mobitick.usecase.cart.RemoveFromCartUseCase
import de.elnovel.mobitick.usecase.cart.SaveCartUseCase
import de.elnovel.mobitick.usecase.cart.SyncCartUseCase
import de.elnovel.mobitick.view.DeprecationAwareBasePresenter
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator

class CartPresenter(private val view: CartView, private val navigator: MobitickNavigator) :
    DeprecationAwareBasePresenter(navigator) {

    /**
     * Each use case is created directly by the presenter, so every presenter instance has its own
     * set.
     */
    private val settingsUseCase = SettingsUseCase()
    private val loadCartUseCase = LoadCartUseCase()
    private val saveCartUseCase = SaveCartUseCase()
    private val clearCartUseCase = ClearCartUseCase()
    private val removeFromCartUseCase = RemoveFromCartUseCase()
    private val syncCartUseCase = SyncCartUseCase()
    private val buyCartUseCase = BuyCartUseCase()
    private val onResumeUseCase = OnResumeUseCase()
    private val remoteConfigUseCase = RemoteConfigUseCase()
    private val paymentMethodsUseCase = PaymentMethodsUseCase()
    private val sessionUseCase = SessionUseCase()

    /**
     * With the new-payment flag off, success runs at once with a null provider. With it on,
     * success gets the last used provider only if the user is logged in and a default payment
     * method exists. Otherwise the payment picker opens, and picking a method calls
     * promptBuyConfirmation again, which repeats this check.
     */
    private fun checkLoginAndPayment(success: (PaymentProvider?) -> Unit) {
        if (remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_NEW_PAYMENT_ANDROID)) {
            subscribeToDisposer(sessionUseCase.isLoggedInMaybe().observeOnMain(), {
                if (paymentMethodsUseCase.hasDefaultPaymentMethod && it) {
                    success(paymentMethodsUseCase.lastUsedPaymentProvider)
                } else {
                    view.showPaymentMethods { promptBuyConfirmation() }
                }
            })
        } else {
            success(null)
        }
    }

    /**
     * The failed purchase leaves the cart uncleared, because clearing only happens on a successful
     * emission in confirmBuy. Reloading the cart here therefore still yields the tickets that
     * failed to buy.
     */
    private fun handleBuyError(throwable: Throwable) {
        val e = throwable.unwrapException()
        // Show the underlying cause of a buy error if there is one
        val cause = (if (e is BuyCartError && e.cause != null) e.cause else e)!!
        view.showBuyError(cause)
        subscribeToDisposer(loadCartUseCase.execute(), {
            val tracking = tracking()
            // The event receives the unwrapped exception e, not the inner cause shown to the user.
            tracking.eventNutzungFehlgeschlagen(
                null,
                e,
                it.tickets.map { it.ticketUuid }
            )
            tracking.eventCartBuyFailed()
        })
    }

    /**
     * The cart returned by the sync, not the locally loaded one, is what gets preauthorized.
     */
    private fun syncAndPreauth(cart: Cart) =
        syncCartUseCase
            .executeWithStartTrigger(cart)
            .flatMap { buyCartUseCase.preauthObservable(it) }

    /**
     * Two events are tracked at once. The cart is then loaded to log an audit error, labelled by
     * whether biometrics failed, and to tie tracking to that cart.
     */
    fun cancelBuy(isBiometricError: Boolean) {
        tracking().eventNutzungFehlgeschlagenMitTicket(null, Tracking.NutzungFehlgeschlagenMitTicketType.CART_BUY_CANCELED_BY_USER)
            .eventSecureBuyModeBuyCanceled(settingsUseCase.secureBuyEnabled)

        subscribeToDisposer(loadCartUseCase.execute(), {
            val tracking = tracking()
            tracking.auditEvent(
                AdditionalEventTypeDto.ERROR,
                if (isBiometricError) {
                    "BIOMETRIE_ERROR"
                } else {
                    "CART_BUY_CANCELED_BY_USER"
                }
            )
            tracking.associateWithCart(it)
        })
    }

    fun clearCart() {
        clearCartUseCase.clearCart()
    }

    /**
     * The steps run in order: load, sync, preauth, confirm. The progress indicator is switched off
     * on the first result or on an error, before the cart is cleared. The success snackbar is
     * shown only after the switch to the main thread.
     */
    fun confirmBuy() {
        view.toggleBuyInProgress(true)
        val buyObservable = loadCartUseCase
            .execute()
            .flatMap { syncAndPreauth(it) }
            .flatMap { buyCartUseCase.confirmObservable(it) }
            .doOnNext { view.toggleBuyInProgress(false) }
            .doOnError { view.toggleBuyInProgress(false) }
            .doOnNext { clearCartUseCase.clearCart() }
            .observeOnMain()
            .doOnNext { view.showBuySuccessSnackbar() }

        subscribeToDisposer(
            buyObservable,
            {
                // The emitted result is a collection, and its count is reported as a float; three
                // items give 3.0f.
                tracking().eventNutzungErfolgreich(
                        null,
                        Tracking.NutzungErfolgreichType.CART,
                        it,
                        it.size.toFloat()
                    )
                    .eventSecureBuyModeBuySuccess(settingsUseCase.secureBuyEnabled)
                navigator.navigate(MobitickNavDestination.ProductList())
            },
            { e -> handleBuyError(e) }
        )
    }

    fun initPaymentMethods() {
        // The provider is shown only when the flag is on and a last used provider exists. The !!
        // relies on the second read returning the same non-null value.
        if (remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_NEW_PAYMENT_ANDROID) && paymentMethodsUseCase.lastUsedPaymentProvider != null) {
            view.showPaymentMethod(paymentMethodsUseCase.lastUsedPaymentProvider!!)
        } else {
            view.hidePaymentMethod()
        }
    }

    fun loadCart() {
        subscribeToDisposer(
            loadCartUseCase.execute().observeOnMain(),
            { view.showCart(it) },
            { view.showLoadCartError(it) })
    }

    /**
     * The cart is reloaded on every resume event, so changes made elsewhere show up when the
     * screen returns.
     */
    override fun onAttached() {
        super.onAttached()

        loadCart()
        initPaymentMethods()
        subscribeToDisposer(
            onResumeUseCase.observeOnResume.observeOnMain(),
            {
                loadCart()
            }
        )
        trackScreen(Tracking.Screen.CART)
    }

    fun promptBuyConfirmation() {
        checkLoginAndPayment { provider ->
            tracking()
                .eventCartBuyStarted(settingsUseCase.secureBuyEnabled)
            // Only with the flag on and a provider other than M_LOGIN does the purchase start
            // without a dialog. With the flag off, the provider is null and the dialog is shown;
            // with M_LOGIN the dialog is also shown.
            if (remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_NEW_PAYMENT_ANDROID) && provider != PaymentProvider.M_LOGIN) {
                confirmBuy()
            } else {
                subscribeToDisposer(
                    loadCartUseCase
                        .execute()
                        .map { cart ->
                            CartBuyConfirmConfig(
                                cart.totalPrice(),
                                cart.stripsToConsume(),
                                settingsUseCase.secureBuyEnabled
                            )
                        }
                        .observeOnMain(), { view.showConfirmBuyDialog(it) }, { view.showBuyError(it) })
            }
        }
    }

    /**
     * The cart without the ticket is saved before the switch to the main thread. doFinally hides
     * the sync indicator after success, error or disposal.
     */
    fun removeFromCart(ticket: Ticket) {
        view.toggleSyncInProgress(true)
        val saveObservable = loadCartUseCase.execute()
            .flatMap { removeFromCartUseCase.execute(it, ticket) }
            .doOnNext { saveCartUseCase.save(it) }
            .observeOnMain()
            .doFinally { view.toggleSyncInProgress(false) }

        subscribeToDisposer(
            saveObservable,
            { view.showCart(it) },
            { view.showRemoveFromCartError(it) })
    }
}
