/*
 * Presenter for the payment method screen. It shows a login prompt or the payment method list,
 * depending on whether a username is known. It passes user actions to a navigation handler taken
 * from the app or activity scope. When attached, it listens for username changes and resume
 * events, and both lead to refresh on the main thread. Every action sends a tracking event; close
 * reports only if no action came first.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.anayltics.eventPaymentMethodLogin
import de.elnovel.mobitick.anayltics.eventPaymentMethodOpen
import de.elnovel.mobitick.anayltics.eventPaymentMethodPayment
import de.elnovel.mobitick.anayltics.eventPaymentMethodPaymentClose
import de.elnovel.mobitick.anayltics.eventPaymentMethodRegister
import de.elnovel.mobitick.anayltics.eventPaymentMethodSelect
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickNavigationHandler
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.model.PaymentProvider
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.OnResumeUseCase
import de.elnovel.mobitick.usecase.PaymentMethodsUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.view.BasePresenter

class PaymentMethodPresenter(private val view: PaymentMethodView) : BasePresenter() {

    private val onResumeUseCase = OnResumeUseCase()
    private val sessionUseCase = SessionUseCase()
    private val integrator: MobitickNavigationHandler

    init {
        val services = ValviNor.services
        // The app scope is checked before the activity scope. If neither implements the handler,
        // the constructor throws.
        integrator = when {
            services.integratorAppScope is MobitickNavigationHandler -> services.integratorAppScope
            services.integratorActivityScope is MobitickNavigationHandler -> services.integratorActivityScope
            else -> throw IllegalStateException("integrator not found for ${MobitickNavigationHandler::class.java}")
        }
    }

    private val paymentMethodsUseCase = PaymentMethodsUseCase()
    private val remoteConfigUseCase = RemoteConfigUseCase()

    /**
     * Stays empty until the username observable emits; a blank name is treated as logged out.
     */
    private var username = ""

    /**
     * Set by login, openPayment, register and select, and read only by close.
     */
    private var userHasDoneAnyAction = false

    /**
     * Reads the remote config flag and the default-payment flag again on every call, so each
     * resume shows current values.
     */
    private fun refresh() {
        if (username.isNotBlank()) {
            view.showMLoginMethods(
                username = username,
                enableGooglePay = remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.GOOGLE_PAY_ENABLE),
                hasDefaultPayment = paymentMethodsUseCase.hasDefaultPaymentMethod
            )
        } else {
            view.showMLoginLogin()
        }
    }

    fun close() {
        if (!userHasDoneAnyAction) {
            tracking().eventPaymentMethodPaymentClose()
        }
    }

    fun login() {
        userHasDoneAnyAction = true
        tracking().eventPaymentMethodLogin()
        integrator.openLogin()
    }

    override fun onAttached() {
        super.onAttached()
        // Each username waits until the default-payment update emits, so refresh runs after that
        // update.
        subscribeToDisposer(
            sessionUseCase.usernameObservable.flatMap { username ->
                paymentMethodsUseCase.updateHasDefaultPaymentMethod().map { username }
            }.observeOnMain()
        ) {
            username = it
            refresh()
        }
        subscribeToDisposer(onResumeUseCase.observeOnResume.observeOnMain()) {
            refresh()
        }
        tracking().eventPaymentMethodOpen()
    }

    fun openPayment() {
        userHasDoneAnyAction = true
        tracking().eventPaymentMethodPayment()
        // With no username, the event is still tracked but nothing opens.
        if (username.isNotBlank()) {
            // Blocks the calling thread until the user id is available.
            val userId = sessionUseCase.getUserIdBlocking()
            integrator.openPayment(userId, username)
        }
    }

    fun register() {
        userHasDoneAnyAction = true
        tracking().eventPaymentMethodRegister()
        integrator.openRegister()
    }

    fun select(paymentProvider: PaymentProvider) {
        tracking().eventPaymentMethodSelect()
        userHasDoneAnyAction = true
        // Only stores the chosen provider; the screen is not refreshed.
        paymentMethodsUseCase.lastUsedPaymentProvider = paymentProvider
    }
}
