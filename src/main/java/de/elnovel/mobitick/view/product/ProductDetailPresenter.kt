/*
 * Drives the product detail screen: it loads a product's configuration, keeps it current on
 * attribute edits, login changes and resumes, and runs the add-to-cart and direct-buy flows.
 * onAttached sets productGroup, builds the AttributeBus and ProductConfigurator that later
 * subscriptions and reloads rely on, and starts the load that fills productConfig, which every
 * purchase action reads. A direct buy fills a fresh cart and pre-authorises payment, sometimes
 * waiting for confirmDirectBuy through a subject. It then confirms the buy and reports the result
 * to the view, tracking and the cooldown use case. pendingPayment holds the running direct-buy
 * chain so cancel, detach and a new attempt can dispose it.
 */
package de.elnovel.mobitick.view.product

import android.annotation.SuppressLint
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.eventNutzungErfolgreich
import de.elnovel.mobitick.anayltics.eventNutzungFehlgeschlagen
import de.elnovel.mobitick.anayltics.eventNutzungFehlgeschlagenMitTicket
import de.elnovel.mobitick.anayltics.eventProduct
import de.elnovel.mobitick.anayltics.eventProductDirectBuyStart
import de.elnovel.mobitick.anayltics.eventSecureBuyModeDirectBuyCanceled
import de.elnovel.mobitick.anayltics.eventSecureBuyModeDirectBuyFailed
import de.elnovel.mobitick.anayltics.eventSecureBuyModeDirectBuySuccess
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEventHandler
import de.elnovel.mobitick.common.unwrapException
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.AdditionalEventTypeDto
import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductByDefasConfigWarnigTypeDto
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.http.SecureMobileTicketingTypeDto
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.model.AuthorizedPayment
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.ClientId
import de.elnovel.mobitick.model.PaymentProvider
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.ConnectionNoteUseCase
import de.elnovel.mobitick.usecase.DuplexPurchaseCheckUseCase
import de.elnovel.mobitick.usecase.MoticsUseCase
import de.elnovel.mobitick.usecase.OnResumeUseCase
import de.elnovel.mobitick.usecase.PaymentMethodsUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.usecase.SettingsUseCase
import de.elnovel.mobitick.usecase.ShowConnectionNowNote
import de.elnovel.mobitick.usecase.ShowConnectionOutsideTimePeriodNote
import de.elnovel.mobitick.usecase.ShowNoNote
import de.elnovel.mobitick.usecase.cart.AddToCartError
import de.elnovel.mobitick.usecase.cart.AddToCartUseCase
import de.elnovel.mobitick.usecase.cart.BuyCartError
import de.elnovel.mobitick.usecase.cart.BuyCartUseCase
import de.elnovel.mobitick.usecase.cart.CooldownErrorUseCase
import de.elnovel.mobitick.usecase.cart.LoadCartUseCase
import de.elnovel.mobitick.usecase.cart.SaveCartUseCase
import de.elnovel.mobitick.usecase.cart.SyncCartUseCase
import de.elnovel.mobitick.view.DeprecationAwareBasePresenter
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.product.attributes.OnChangeAttribute
import de.elnovel.mobitick.view.product.attributes.OnChangeStation
import de.elnovel.mobitick.view.product.attributes.OnChangeStreifenkarte
import de.elnovel.mobitick.view.product.attributes.ShowError
import de.elnovel.mobitick.view.product.configurator.DefaultProductConfigurator
import de.elnovel.mobitick.view.product.configurator.ProductConfig
import de.elnovel.mobitick.view.product.configurator.ProductConfigurator
import de.elnovel.mobitick.view.product.configurator.StripeProductConfigurator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

class ProductDetailPresenter(
    private val view: ProductDetailView,
    private val navigator: MobitickNavigator,
    private val initialProductGroup: ProductGroupDto,
    private val initialConfig: ProductDefaultConfigDto? = null,
    private val consumer: ProductConsumerDto?,
    private val defasId: String?,
    validityBegin: Long?,
    private val showWarning: ProductByDefasConfigWarnigTypeDto?
) : DeprecationAwareBasePresenter(navigator) {

    internal val addToCartUseCase = AddToCartUseCase()
    private val buyUseCase = BuyCartUseCase()
    private val moticsUseCase = MoticsUseCase()
    private val loadCartUseCase = LoadCartUseCase()
    internal val saveCartUseCase = SaveCartUseCase()
    private val syncCartUseCase = SyncCartUseCase()
    private val sessionUseCase = SessionUseCase()
    private val connectionNoteUseCase = ConnectionNoteUseCase()
    private val onResumeUseCase = OnResumeUseCase()
    private val duplexPurchaseCheckUseCase = DuplexPurchaseCheckUseCase()
    private val settingsUseCase = SettingsUseCase()
    private val remoteConfigUseCase = RemoteConfigUseCase()
    private val paymentMethodsUseCase = PaymentMethodsUseCase()
    private val cooldownErrorUseCase = CooldownErrorUseCase()
    /**
     * A PublishSubject hands each confirmation only to the pre-auth waiting at that moment. The
     * pre-auth subscribes in the same main-thread pass that shows the confirm dialog.
     */
    private val paymentConfirmationSubject: Subject<Boolean> = PublishSubject.create<Boolean>()

    private var latestStation: StationDto? = null
    internal var productGroup: ProductGroupDto? = null
    private lateinit var productConfigurator: ProductConfigurator
    internal var productConfig: ProductConfig? = null

    private var pendingPayment: Disposable? = null
    internal val integrator: MobitickEventHandler
    /**
     * Read when a direct buy fails or is cancelled, so the tracking events are linked to the
     * tickets of the current buy.
     */
    internal var ticketUuidsCurrentInBuy = listOf<String>()
    private val validityBegin = if (showWarning == ProductByDefasConfigWarnigTypeDto.VALID_OUTSIDE_REQUESTED_TIME_PRERIOD) {
        null // no prefilled validity when the connection lies outside the requested time period
    } else {
        validityBegin
    }

    private lateinit var attributeBus: AttributeBus
    private var hasDirectBuyError = false

    /**
     * Takes the event handler from the app scope first and the activity scope second. If neither
     * implements MobitickEventHandler, error() throws IllegalStateException and the presenter
     * cannot be built.
     */
    init {
        val services = ValviNor.services
        integrator = when {
            services.integratorAppScope is MobitickEventHandler -> services.integratorAppScope as MobitickEventHandler
            services.integratorActivityScope is MobitickEventHandler -> services.integratorActivityScope as MobitickEventHandler
            else -> error("integrator not found for ${MobitickEventHandler::class.java}")
        }
    }

    /**
     * Gate for a direct buy. A positive cooldown shows the cooldown error and drops the request,
     * so success never runs; zero or less runs success at once. For example, a cooldown of 30
     * calls showCooldownError(30) and nothing is bought.
     */
    private fun checkCooldownError(success: () -> Unit) {
        val cooldown = cooldownErrorUseCase.cooldown
        if (cooldown > 0) {
            ValviNor.log.i(ProductDetailPresenter::class.java.simpleName, "show cooldown error " + cooldown)
            view.showCooldownError(cooldown)
        } else {
            success()
        }
    }

    /**
     * Asks whether the current config would repeat a purchase. On true the warning dialog receives
     * success, to call if the user goes on; on false success runs directly. productConfig must
     * already be loaded, or the !! throws.
     */
    private fun checkDuplexPurchase(success: () -> Unit) {
        subscribeToDisposer(
            duplexPurchaseCheckUseCase.execute(productConfig!!).observeOnMain(),
            {
                if (it) {
                    view.showDuplexPurchaseWarning(success)
                } else {
                    success()
                }
            },
            { view.showBuyError(it) }
        )
    }

    /**
     * With the new payment flow switched off in remote config the check is skipped. Otherwise the
     * user must be logged in and have a default payment method; if either is missing, the payment
     * method screen opens with onMethodSelected and onSuccess is not called. directBuy passes
     * itself there so the buy can restart, while addToCart passes a no-op.
     */
    private fun checkLoginAndPayment(onMethodSelected: () -> Unit = {}, onSuccess: () -> Unit) {
        if (!remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_NEW_PAYMENT_ANDROID)) {
            onSuccess()
            return
        }

        subscribeToDisposer(sessionUseCase.isLoggedInMaybe().observeOnMain()) {
            if (paymentMethodsUseCase.hasDefaultPaymentMethod && it) {
                onSuccess()
            } else {
                ValviNor.log.i(ProductDetailPresenter::class.java.simpleName, "no login or payment")
                view.showPaymentMethods(onMethodSelected)
            }
        }
    }

    /**
     * Clearing pendingPayment marks that no buy is in flight any more, which onViewHidden relies
     * on. AddToCartError and BuyCartError are replaced by their cause only for the message shown;
     * tracking and cooldownErrorUseCase.logError still receive the wrapper error itself.
     */
    private fun directBuyError(throwable: Throwable, ticketUuids: List<String>? = null) {
        ValviNor.log.i(ProductDetailPresenter::class.java.simpleName, "direct buy error", throwable)
        pendingPayment = null

        val unwrappedThrowable = throwable.unwrapException()
        view.hideConfirmBuyDialog()
        val handledThrowable = when {
            unwrappedThrowable is AddToCartError -> {
                unwrappedThrowable.cause ?: unwrappedThrowable
            }

            unwrappedThrowable is BuyCartError -> {
                unwrappedThrowable.cause ?: unwrappedThrowable
            }

            else -> unwrappedThrowable
        }
        view.showBuyError(handledThrowable)
        val tracker = tracking()
        tracker.eventNutzungFehlgeschlagen(productGroup?.id, unwrappedThrowable, ticketUuids)
        // Stays true until the next directBuy passes its login and payment check; confirmDirectBuy
        // reads it to decide whether to show the in-progress dialog.
        hasDirectBuyError = true
        tracker.eventSecureBuyModeDirectBuyFailed(settingsUseCase.secureBuyEnabled)
        cooldownErrorUseCase.logError(unwrappedThrowable)
    }

    /**
     * Resets the cooldown after a completed buy and leaves for the product list. The success event
     * is tagged as a trip-search buy whenever a defasId was passed in, otherwise as a plain direct
     * buy.
     */
    @SuppressLint("Unused")
    private fun directBuySuccess(tickets: List<Ticket>) {
        ValviNor.log.i(ProductDetailPresenter::class.java.simpleName, "direct buy success")
        pendingPayment = null

        cooldownErrorUseCase.resetCooldown()
        view.showBuySuccessSnackbar()
        navigator.navigate(MobitickNavDestination.ProductList())
        val type = if (defasId != null) {
            Tracking.NutzungErfolgreichType.DIRECT_BUY_TRIP_SEARCH
        } else {
            Tracking.NutzungErfolgreichType.DIRECT_BUY
        }
        tracking().eventNutzungErfolgreich(productGroup?.id, type, tickets)
            .eventSecureBuyModeDirectBuySuccess(settingsUseCase.secureBuyEnabled)
    }

    /**
     * Builds the direct-buy cart from Cart.empty(), never from the saved cart. It adds the main
     * product and, when an addon exists and stripTicketsToBuy is above zero, the addon in a second
     * step with the same client id. For example, an addon with stripTicketsToBuy 0 yields a cart
     * holding only the main product. The last argument is true here, where addToCart passes false.
     */
    private fun fillCart(): Observable<Cart> {
        val mainProduct = productConfig!!.directBuyConfig.mainProduct
        val addonProduct = productConfig!!.directBuyConfig.addonProduct
        val stripTicketsToBuy = productConfig!!.directBuyConfig.stripTicketsToBuy
        val cart = Cart.empty()

        val addToCartObservable = if (addonProduct != null) {
            getAndEnsureClientId()
                .flatMap { clientId ->
                    addToCartUseCase.execute(cart, mainProduct, clientId.id, true)
                        .map { it to clientId }
                }
                .flatMap { (cartWithMain, clientId) ->
                    if (stripTicketsToBuy > 0) {
                        addToCartUseCase.execute(cartWithMain, addonProduct, clientId.id, true)
                    } else {
                        Observable.just(cartWithMain)
                    }
                }
        } else {
            getAndEnsureClientId()
                .flatMap { clientId ->
                    addToCartUseCase.execute(cart, mainProduct, clientId.id, true)
                }
        }

        // On the main thread, the confirm dialog is shown under exactly the condition in which
        // paymentAuthorize waits on paymentConfirmationSubject. The user's confirmation is
        // therefore what lets the pre-auth start.
        return addToCartObservable
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                view.showActionFinished()
                if (paymentMethodsUseCase.lastUsedPaymentProvider == PaymentProvider.M_LOGIN ||
                    !remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_NEW_PAYMENT_ANDROID)
                ) {
                    view.showConfirmBuyDialog(productConfig!!.directBuyConfig)
                }
            }
    }

    /**
     * A MOTICS product needs a real client id, so an error from moticsUseCase fails the whole
     * chain. MOTICS_OPTIONAL replaces such an error with ClientId(null), and without either type
     * ClientId(null) is used at once. When both types are listed, MOTICS is checked first and
     * wins.
     */
    private fun getAndEnsureClientId(): Observable<ClientId> {
        return if (isMoticsEnabled(productConfig)) {
            moticsUseCase.clientId
        } else if (isMoticsOptionalEnabled(productConfig)) {
            moticsUseCase.clientId.onErrorReturnItem(ClientId(null))
        } else {
            Observable.just(ClientId(null))
        }
    }

    /**
     * Unlike directBuy, this adds to the saved cart. It loads the cart, adds the cart main product
     * with the resolved client id and saves the result only on success, so an error goes to
     * showError and leaves the saved cart as it was.
     */
    fun addToCart() {
        ValviNor.log.i(ProductDetailPresenter::class.java.simpleName, "add to cart clicked")
        checkLoginAndPayment({}) {
            checkDuplexPurchase {
                view.showActionInProgress()
                subscribeToDisposer(
                    getAndEnsureClientId()
                        .flatMap { clientId ->
                            loadCartUseCase.execute().flatMap { cart ->
                                addToCartUseCase.execute(
                                    cart,
                                    productConfig!!.cartConfig.mainProduct,
                                    clientId.id,
                                    false
                                )
                            }
                        }
                        .observeOnMain(),
                    { cart ->
                        saveCartUseCase.save(cart)
                        view.showActionFinished()
                    },
                    { view.showError(it) }
                )
            }
        }
    }

    fun disableDuplexPurchaseWarning() {
        duplexPurchaseCheckUseCase.disableDuplexPurchaseWarning()
    }

    /**
     * Runs the checks in the order login and payment, then cooldown, then the purchase chain of
     * fill cart, pre-auth and confirm. hasDirectBuyError is reset here so confirmDirectBuy judges
     * only this attempt.
     */
    fun directBuy() {
        ValviNor.log.i(ProductDetailPresenter::class.java.simpleName, "directbuy clicked")
        checkLoginAndPayment({directBuy()}) {
            hasDirectBuyError = false
            tracking().eventProductDirectBuyStart(
                productGroup?.id,
                settingsUseCase.secureBuyEnabled,
                defasId
            )
            try {
                checkCooldownError {
                    view.showActionInProgress()
                    // Stops a still running purchase before the new chain is stored, so the old
                    // one cannot report success or failure afterwards.
                    pendingPayment?.dispose()
                    // The error callback reads ticketUuidsCurrentInBuy when the error arrives, not
                    // when the buy starts.
                    pendingPayment = fillCart()
                        .flatMap { cart ->
                            paymentAuthorize(cart)
                                .flatMap { payment -> buyUseCase.confirmObservable(payment) }
                        }
                        .observeOnMain()
                        .subscribe(
                            { directBuySuccess(it) },
                            { directBuyError(it, ticketUuidsCurrentInBuy) }
                        )
                }
            } catch (e: Exception) {
                // Only exceptions thrown while setting up the chain land here, such as the !! in
                // fillCart when no config has loaded yet. Errors emitted later go through the
                // subscribe error callback. This path reports without ticket uuids.
                ValviNor.log.e("ProductDetailPresenter", "directBuyException: ${e.message}", e)
                directBuyError(e)
            }
        }
    }

    /**
     * show the last used payment provider if the new payment flow is enabled and a provider is set, else hide it
     */
    fun  initPaymentMethods() {
        if (remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_NEW_PAYMENT_ANDROID) && paymentMethodsUseCase.lastUsedPaymentProvider != null) {
            view.showPaymentMethod(paymentMethodsUseCase.lastUsedPaymentProvider!!)
        } else {
            view.hidePaymentMethod()
        }
    }

    /**
     * emit true to confirming the proposed payment method and continue the pre-auth for direct buy
     */
    fun confirmDirectBuy() {
        ValviNor.log.i(ProductDetailPresenter::class.java.simpleName, "buy confirmed")
        // Shows the in-progress dialog only if no error has been reported since this buy started,
        // then releases the waiting pre-auth.
        view.toggleBuyInProgressDialog(!hasDirectBuyError)
        paymentConfirmationSubject.onNext(true)
    }

    fun markConnectionNoteAsSeen() {
        connectionNoteUseCase.markNoteAsShown()
    }

    /**
     * Stops the pending purchase and records why. A user cancel records the failure and
     * secure-buy-cancel events plus a DIRECT_BUY_CANCELED_BY_USER audit; a biometric error records
     * only a BIOMETRIE_ERROR audit. In both cases tracking is associated with
     * ticketUuidsCurrentInBuy.
     */
    fun  cancelDirectBuy(isBiometricError: Boolean) {
        ValviNor.log.i(ProductDetailPresenter::class.java.simpleName, "buy canceled " + isBiometricError)
        view.hideConfirmBuyDialog()
        pendingPayment?.dispose()
        pendingPayment = null
        if (!isBiometricError) {
            tracking().eventNutzungFehlgeschlagenMitTicket(
                productGroup?.id,
                Tracking.NutzungFehlgeschlagenMitTicketType.DIRECT_BUY_CANCELED_BY_USER
            ).eventSecureBuyModeDirectBuyCanceled(settingsUseCase.secureBuyEnabled)
            tracking().auditEvent(
                AdditionalEventTypeDto.ERROR,
                "DIRECT_BUY_CANCELED_BY_USER"
            )
        } else {
            tracking().auditEvent(
                AdditionalEventTypeDto.ERROR,
                "BIOMETRIE_ERROR"
            )
        }
        tracking().associateWithTickets(ticketUuidsCurrentInBuy)
    }

    /**
     * The order matters. productGroup must be set before initProduct reads it with !!. initProduct
     * must create attributeBus, and through loadDefaultConfig productConfigurator, before
     * onAttributeChanges, onLoginStateChange and onResume subscribe to code that uses those
     * lateinit fields.
     */
    override fun onAttached() {
        super.onAttached()
        productGroup = initialProductGroup
        initProduct(initialConfig, validityBegin = validityBegin)
        onAttributeChanges()
        onLoginStateChange()
        showHideFavoriteButton()
        onResume()
        initPaymentMethods()
        trackScreen(Tracking.Screen.PRODUCT)
    }

    override fun onDetached() {
        super.onDetached()
        // Disposing the running direct buy means its success and error callbacks no longer reach
        // the detached view.
        pendingPayment?.dispose()
    }

    /**
     * pendingPayment is cleared on success, error and cancel, so a non-null value here means the
     * screen was hidden while a purchase was running.
     */
    fun onViewHidden() {
        if (pendingPayment != null) {
            cooldownErrorUseCase.logCloseOnBuy()
        }
    }

    /**
     * Creates a new AttributeBus for the current group, shows the product and starts the config
     * load.
     */
    private fun initProduct(
        predefinedConfig: ProductDefaultConfigDto? = null,
        hasPredefinedStation: Boolean = false,
        validityBegin: Long? = null
    ) {
        val product = productGroup!!

        attributeBus = AttributeBus(product)
        registerDisposable(attributeBus)
        view.showProduct(product)
        loadDefaultConfig(predefinedConfig, hasPredefinedStation, validityBegin)
    }

    /**
     * Initialisation runs on the io scheduler, and a failure is turned into false, so it never
     * reaches an error handler.
     */
    private fun initializeMotics() {
        subscribeToDisposer(
            moticsUseCase
                .initialize()
                .subscribeOn(Schedulers.io())
                .observeOnMain()
                .onErrorReturn { false }
        )
    }

    /**
     * A missing config, default config or type list counts as not enabled.
     */
    private fun isMoticsEnabled(productConfig: ProductConfig?): Boolean {
        return productConfig?.defaultConfig?.secureMobileTicketingTypes?.let {
            it.contains(SecureMobileTicketingTypeDto.MOTICS)
        } ?: false
    }

    private fun isMoticsOptionalEnabled(productConfig: ProductConfig?): Boolean {
        return productConfig?.defaultConfig?.secureMobileTicketingTypes?.let {
            it.contains(SecureMobileTicketingTypeDto.MOTICS_OPTIONAL)
        } ?: false
    }

    /**
     * MOTICS is only initialised for logged-in users whose product lists MOTICS or
     * MOTICS_OPTIONAL.
     */
    private fun initializeClientId() {
        if (isMoticsEnabled(productConfig) || isMoticsOptionalEnabled(productConfig)) {
            subscribeToDisposer(sessionUseCase.isLoggedInMaybe()) { isLoggedIn ->
                if (isLoggedIn) {
                    initializeMotics()
                }
            }
        }
    }

    /**
     * Picks StripeProductConfigurator for Streifenkarte groups and DefaultProductConfigurator
     * otherwise, replacing any previous configurator. It then loads the config for consumer and
     * predefinedConfig.
     */
    private fun loadDefaultConfig(
        predefinedConfig: ProductDefaultConfigDto? = null,
        hasPredefinedStation: Boolean = false,
        validityBegin: Long? = null
    ) {
        view.showActionInProgress()

        val product = productGroup!!


        productConfigurator = if (product.isStreifenkarte) {
            StripeProductConfigurator(product)
        } else {
            DefaultProductConfigurator(product)
        }

        subscribeToDisposer(
            productConfigurator.loadProduct(consumer, predefinedConfig).observeOnMain(),
            { config ->
                productConfig = config
                val product = productGroup!!
                view.showConfig(product, config.defaultConfig, attributeBus)
                view.updateBuyButton(config.directBuyConfig)
                view.updateAddToCartButton(config.cartConfig)
                view.showActionFinished()
                // The station flag and validityBegin reach the bus only on this load; later
                // updates call postConfig(config) alone, and reload passes neither.
                attributeBus.postConfig(config, hasPredefinedStation, validityBegin)
                // Runs after productConfig has been assigned above, because it reads that field.
                initializeClientId()

                productGroup?.let {
                    tracking().eventProduct(it.id)
                }

                // Uses the warning type from the constructor, so every successful load, reloads
                // included, asks again whether to show a connection note.
                showBuyFromConnectionNote(showWarning)
            },
            {
                view.showProductLoadError(it)
            }
        )
    }

    /**
     * Reloads from scratch without a predefined config or validity begin, and only once a product
     * group is set.
     */
    fun reload() {
        productGroup?.let {
            loadDefaultConfig()
        }
    }

    /**
     * Each attribute or strip change is applied to the user config through the configurator and
     * comes back through onProductConfigUpdated or onProductConfigError. A station change is only
     * stored in latestStation.
     */
    private fun onAttributeChanges() {
        subscribeToDisposer(
            attributeBus.changeNotifications.observeOnMain(),
            {
                view.showActionInProgress()
                when (it) {
                    is OnChangeAttribute ->
                        subscribeToDisposer(
                            productConfigurator.applyUserConfig { userConfig -> ConfigAttributeUpdate(it)(userConfig) }.observeOnMain(),
                            { config -> onProductConfigUpdated(config) },
                            { error -> onProductConfigError(error) }
                        )

                    is OnChangeStreifenkarte -> subscribeToDisposer(
                        productConfigurator.applyUserConfig { userConfig -> ConfigStripsUpdate(it)(userConfig) }.observeOnMain(),
                        { config -> onProductConfigUpdated(config) },
                        { error -> onProductConfigError(error) }
                    )

                    is OnChangeStation -> {
                        latestStation = it.station
                    }
                }
            },
            { view.showError(it) }
        )
    }

    /**
     * An INVALID_ANSCHLUSSTICKET_NO_PRODUCT RestError is shown on both the zones and the
     * valid-period attributes and also as a config error. Any other error, REST or not, goes to
     * the generic showError.
     */
    private fun onProductConfigError(error: Throwable) {
        if (error is RestError) {
            when (error.type) {
                ErrorType.INVALID_ANSCHLUSSTICKET_NO_PRODUCT -> {
                    attributeBus.postConfigError(ShowError(ProductAttributeDto.ZONES, error))
                    attributeBus.postConfigError(ShowError(ProductAttributeDto.VALID_PERIOD, error))
                    view.showConfigError(error)
                }

                else -> {
                    view.showError(error)
                }
            }
        } else {
            view.showError(error)
        }
    }

    /**
     * Shared sink for configs from attribute edits and reloads. A Streifenkarte with
     * stripsToConsume 0 hides the favourite button; in every other case the login and
     * allowFavorites check runs again.
     */
    private fun onProductConfigUpdated(config: ProductConfig) {
        productConfig = config
        view.updateAddToCartButton(config.cartConfig)
        view.updateBuyButton(config.directBuyConfig)
        view.showActionFinished()
        attributeBus.postConfig(config)

        // Calculation errors are reported, yet the config above is still stored and posted.
        if (config.errors.isNotEmpty()) {
            view.showCalcError()
        }
        if (productGroup!!.isStreifenkarte && config.userConfig.stripsToConsume == 0) {
            view.hideFavoriteButton()
        } else {
            showHideFavoriteButton()
        }
    }

    /**
     * distinctUntilChanged drops repeats and skip(1) drops the first state, so only a real login
     * change reloads. For example, false, false, true becomes false, true, and then only true
     * remains, which triggers one reload.
     */
    private fun onLoginStateChange() {
        sessionUseCase.isLoggedInObservable()
            .distinctUntilChanged()
            .skip(1)
            .observeOnMain()
            .let {
                subscribeToDisposer(it) {
                    reloadProductConfigurator()
                }
            }
    }

    /**
     * Each resume event reloads the config and refreshes the shown payment method.
     */
    private fun onResume() {
        subscribeToDisposer(onResumeUseCase.observeOnResume.observeOnMain()) {
            view.showActionInProgress()
            reloadProductConfigurator()
            initPaymentMethods()
        }
    }

    /**
     * send pre-auth of the payment method; with M_LOGIN or the new payment flow disabled
     * the pre-auth waits for the user's confirmation first
     */
    private fun paymentAuthorize(cart: Cart): Observable<AuthorizedPayment> {
        return if (paymentMethodsUseCase.lastUsedPaymentProvider != PaymentProvider.M_LOGIN &&
            remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_NEW_PAYMENT_ANDROID)
        ) {
            buyUseCase.preauthObservable(cart)
        } else {
            paymentConfirmationSubject
                .flatMap {
                    buyUseCase.preauthObservable(cart)
                }
        }
    }

    /**
     * productGroup must be set; userConfig is null until a config has loaded.
     */
    fun createFavorite() {
        val product = productGroup!!
        view.showFavoriteCreateDialog(product, productConfig?.userConfig)
    }

    /**
     * Reuses the current configurator, so loadDefaultConfig must have created it first.
     */
    private fun reloadProductConfigurator() {
        subscribeToDisposer(
            productConfigurator.reload().observeOnMain(),
            { config -> onProductConfigUpdated(config) },
            { error -> onProductConfigError(error) }
        )
    }

    /**
     * Only ShowConnectionNowNote and ShowConnectionOutsideTimePeriodNote change the view;
     * ShowNoNote does nothing.
     */
    private fun showBuyFromConnectionNote(widgetNotificationType: ProductByDefasConfigWarnigTypeDto?) {
        connectionNoteUseCase.execute(widgetNotificationType)
            .observeOnMain()
            .let {
                subscribeToDisposer(it) { result ->
                    when {
                        result == ShowConnectionNowNote -> view.showConnectionNowNote()
                        result == ShowConnectionOutsideTimePeriodNote -> view.showConnectionOutsideTimePeriodNote()
                        result == ShowNoNote -> Unit
                    }
                }
            }
    }

    /**
     * The button shows only for a logged-in user whose config has allowFavorites true. A null
     * config, a null flag or an error from the login lookup hides it.
     */
    private fun showHideFavoriteButton() {
        subscribeToDisposer(
            sessionUseCase.isLoggedInMaybe().observeOnMain(),
            {
                if (it && productConfig?.defaultConfig?.allowFavorites == true) {
                    view.showFavoriteButton()
                } else {
                    view.hideFavoriteButton()
                }
            },
            {
                view.hideFavoriteButton()
            }
        )
    }
}
