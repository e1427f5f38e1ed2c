/*
 * Runs the checkout: it preauthorises a cart with the backend, optionally via a Google Pay token,
 * then confirms the purchase and unlocks the bought tickets. preauthObservable picks the payment
 * provider and yields an AuthorizedPayment carrying the cart with the backend's new purchase
 * token. confirmObservable builds the purchase request from that payment, stores the request and
 * cart for a later retry, and sends it. On success, the one-time keys in the response unlock and
 * save the matching downloaded tickets; the retry data is then cleared, and the event handler and
 * cart repository are notified. A connectivity failure leads to a delayed resend of the stored
 * request; any other failure clears the retry data, and every error ends as BuyCartError.
 */
package de.elnovel.mobitick.usecase.cart

import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.api.MobitickEventHandler
import de.elnovel.mobitick.api.MobitickGooglePayHandler
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.isConnectivityException
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.PurchaseRequest
import de.elnovel.mobitick.http.PurchaseResponse
import de.elnovel.mobitick.model.AuthorizedPayment
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.PaymentProvider
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.model.TicketUnlockKey
import de.elnovel.mobitick.reactive.retryWithDelay
import de.elnovel.mobitick.repository.CartRepository
import de.elnovel.mobitick.repository.MobitickDatabase
import de.elnovel.mobitick.repository.SettingsRepository
import de.elnovel.mobitick.usecase.PaymentMethodsUseCase
import de.elnovel.mobitick.usecase.ProductCatalogUseCase
import de.elnovel.mobitick.usecase.SettingsUseCase
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow

private const val MAX_RETRIES = 5
private const val RETRY_DELAY_MS: Long = 500
private const val RETRY_CONNECTION_ERROR_DELAY_MS: Long = 3000
private const val NO_PAYMENT_TOKEN_REQUIRED = "NO_TOKEN_REQUIRED"

class BuyCartUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val db: MobitickDatabase = ValviNor.services.database,
    private val settingsUseCase: SettingsUseCase = SettingsUseCase(),
    private val productCatalogUseCase: ProductCatalogUseCase = ProductCatalogUseCase(),
    // The integrator is looked up in the app scope first, then in the activity scope
    private val mobitickGooglePayHandler: MobitickGooglePayHandler = ValviNor.services.let { services ->
        if (services.integratorAppScope is MobitickGooglePayHandler) {
            services.integratorAppScope as MobitickGooglePayHandler
        } else {
            // check throws an IllegalStateException when the activity scope does not implement the
            // handler either. The two lookups below behave the same way, so a default construction
            // fails if any of the three interfaces is missing.
            check(services.integratorActivityScope is MobitickGooglePayHandler) {
                "integrator not found for ${MobitickGooglePayHandler::class.java}"
            }
            services.integratorActivityScope as MobitickGooglePayHandler
        }
    },
    private val mobitickEventHandler: MobitickEventHandler = ValviNor.services.let { services ->
        if (services.integratorAppScope is MobitickEventHandler) {
            services.integratorAppScope as MobitickEventHandler
        } else {
            check(services.integratorActivityScope is MobitickEventHandler) {
                "integrator not found for ${MobitickEventHandler::class.java}"
            }
            services.integratorActivityScope as MobitickEventHandler
        }
    },
    private val settingsRepository: SettingsRepository = SettingsRepository(ValviNor.services.mobitickSharedPrefs),
    private val cartRepository: CartRepository = CartRepository(
        ValviNor.services.mobitickSharedPrefs,
        ValviNor.services.database.ticketRepo
    ),
    private val paymentMethodsUseCase: PaymentMethodsUseCase = PaymentMethodsUseCase(),
    private val mobitickCrashlyticsHandler: MobitickCrashlyticsHandler = ValviNor.services.let { services ->
        if (services.integratorAppScope is MobitickCrashlyticsHandler) {
            services.integratorAppScope as MobitickCrashlyticsHandler
        } else {
            check(services.integratorActivityScope is MobitickCrashlyticsHandler) {
                "integrator not found for ${MobitickCrashlyticsHandler::class.java}"
            }
            services.integratorActivityScope as MobitickCrashlyticsHandler
        }
    }
) {

    // Both pieces of retry state are reset together. Once the request is null, retry() returns an
    // empty list without calling the backend.
    private fun clearInformationForRetry() {
        settingsRepository.retryPurchaseRequest = null
        cartRepository.retryBuyCart = Cart.empty()
    }

    // Blocks the calling thread until the first ticket list arrives; blockingFirst rethrows an
    // error from the stream instead.
    fun confirm(authorizedPayment: AuthorizedPayment): List<Ticket> = confirmObservable(authorizedPayment).blockingFirst()

    fun confirmObservable(authorizedPayment: AuthorizedPayment): Observable<List<Ticket>> {
        val purchaseRequest = authorizedPayment.run {
            PurchaseRequest(
                paymentProvider = this.paymentProvider.toDto(),
                paymentToken = additionalPaymentOrTransferToken ?: "NO_TOKEN_REQUIRED",
                purchaseToken = cart.purchasePayload,
                productBundleHash = productCatalogUseCase.currentProductBundleHash(),
                sendConfirmationEmail = settingsUseCase.emailconfirmationEnabled
            )
        }

        // The request and cart are stored before the network call, so that the connectivity branch
        // below, and later calls to retry(), can find them.
        saveInformationForRetry(purchaseRequest, authorizedPayment.cart)
        // Only a RestError of type PAYMENT_NOT_ALL_DOWNLOADED passes the predicate given to
        // retryWithDelay, with 5 and 500 ms as its count and delay. Other errors go straight on to
        // onErrorResumeNext.
        return backendService.purchase(purchaseRequest).retryWithDelay(
            5,
            500,
            TimeUnit.MILLISECONDS
        ) {
            it is RestError && it.type == ErrorType.PAYMENT_NOT_ALL_DOWNLOADED
        }.let { purchase ->
            processSuccessfulBuy(purchase,
                authorizedPayment.cart)
        }.onErrorResumeNext {
            // A connectivity error switches to retry() with its default 3000 ms delay. Errors from
            // that retry, like every other error here, are wrapped as BuyCartError by the last
            // handler.
            if (it.isConnectivityException()) {
                retry()
            } else {
                clearInformationForRetry()
                Observable.error<List<Ticket>>(it)
            }
        }.onErrorResumeNext { Observable.error<List<Ticket>>(BuyCartError(it.message, it)) }
    }

    // The order matters. Tickets are unlocked and saved first, and the retry data is cleared only
    // after that succeeds. Only then does the event handler receive the product group ids of the
    // bought tickets, and the cart repository learn of the buy.
    private fun processSuccessfulBuy(
        observable: Observable<PurchaseResponse>,
        cart: Cart
    ): Observable<List<Ticket>> = observable.map { saveOneTimePasswordAfterBuy(it, cart) }
        .doOnNext { clearInformationForRetry() }
        .map {
            mobitickEventHandler.onSuccessfullBuy(it.map { ticket -> ticket.product.productGroupId })
            it
        }.doOnNext {
            cartRepository.notifySuccessfulBuy()
        }

    private fun saveInformationForRetry(request: PurchaseRequest, cart: Cart) {
        settingsRepository.retryPurchaseRequest = request
        cartRepository.retryBuyCart = cart
    }

    // Each key in the response is matched to a downloaded ticket by ticketUuid. A key without a
    // matching ticket is logged, reported and skipped; for example, three keys with one unknown
    // UUID return two tickets. A failed barcode or secure-image decryption is reported, but the
    // unlocked ticket is still saved and returned.
    private fun saveOneTimePasswordAfterBuy(
        purchaseResponse: PurchaseResponse,
        cart: Cart
    ): List<Ticket> {
        val tickets = db.ticketRepo.findAllDownloaded().blockingFirst()
        val boughtTickets = mutableListOf<Ticket>()
        purchaseResponse.keysForProducts.forEach {
            val ticket = tickets.firstOrNull { ticket -> ticket.ticketUuid == it.productUUID }
            if (ticket == null) {
                ValviNor.log.e(
                    "BuyCartUseCase",
                    "Ticket mit productUUID ${it.productUUID} nicht gefunden"
                )
                mobitickCrashlyticsHandler.recordException(
                    RuntimeException("BuyCartUseCase sync failure"),
                    mapOf(
                        "reason" to "Ticket mit productUUID nicht gefunden",
                        "productUUID" to it.productUUID
                    )
                )
                return@forEach
            }
            val unlockedTicket = ticket.toUnlocked(TicketUnlockKey(it.oneTimeKey, it.oneTimeIV))
            try {
                unlockedTicket.payload?.decryptedBarcode = unlockedTicket.decryptBarcode()
            } catch (e: Exception) {
                ValviNor.log.e(
                    "BuyCartUseCase",
                    "Ticket barcode ${it.productUUID} konnte " + "waehrend des Kaufs nicht entschluesselt werden",
                    e
                )
                mobitickCrashlyticsHandler.recordException(
                    e, mapOf(
                        "reason" to "Ticket barcode konnte waehrend des Kaufs nicht entschluesselt werden",
                        "productUUID" to it.productUUID
                    )
                )
            }

            try {
                unlockedTicket.payload?.decryptedSecureImage = unlockedTicket.decryptSecureImage()
            } catch (e: Exception) {
                ValviNor.log.e(
                    "BuyCartUseCase",
                    "Ticket secure image ${it.productUUID} konnte " + "waehrend des Kaufs nicht entschluesselt werden",
                    e
                )
                mobitickCrashlyticsHandler.recordException(
                    e, mapOf(
                        "reason" to "Ticket secure image konnte waehrend des Kaufs nicht entschluesselt werden",
                        "productUUID" to it.productUUID
                    )
                )
            }
            db.ticketRepo.save(unlockedTicket)
            boughtTickets.add(unlockedTicket)
        }
        // Cart tickets that were never downloadable, marked NODOWNLOAD when added to the cart, are
        // deleted from the database once the buy is processed.
        cart.tickets.filter { it.status == TicketStatus.NODOWNLOAD }
            .forEach { db.ticketRepo.delete(it) }
        return boughtTickets.toList()
    }

    fun lastBuyFlow(): Flow<Long> {
        return cartRepository.lastBuy
    }

    // Blocks until preauthorisation yields its first AuthorizedPayment and rethrows any error from
    // the stream.
    fun preauth(cart: Cart, transferToken: String? = null): AuthorizedPayment =
        preauthObservable(cart, transferToken).blockingFirst()

    // A transfer token always means M_LOGIN with that token. Otherwise the last used provider
    // decides: GOOGLE_PAY goes through Google Pay, and anything else goes through M_LOGIN with no
    // token, which is then sent as NO_TOKEN_REQUIRED. For example, a null transferToken with
    // GOOGLE_PAY as the last provider leads to preauthWithGoogle.
    fun preauthObservable(
        cart: Cart,
        transferToken: String? = null
    ): Observable<AuthorizedPayment> = when {
        transferToken != null -> preauthOnBackend(PaymentProvider.M_LOGIN, cart, transferToken)
        paymentMethodsUseCase.lastUsedPaymentProvider == PaymentProvider.M_LOGIN -> preauthOnBackend(
            PaymentProvider.M_LOGIN,
            cart,
            transferToken
        )
        paymentMethodsUseCase.lastUsedPaymentProvider == PaymentProvider.GOOGLE_PAY -> preauthWithGoogle(
            cart
        )
        else -> preauthOnBackend(PaymentProvider.M_LOGIN, cart, transferToken)
    }

    // Wraps the callback-based Google Pay authorisation in an Observable. A null or blank token,
    // or an exception thrown by the handler, becomes a BuyCartError around a GooglePayError. A
    // valid token is passed on to backend preauthorisation as the payment token.
    private fun preauthWithGoogle(cart: Cart): Observable<AuthorizedPayment> = Observable.create<String> { emitter ->
        try {
            mobitickGooglePayHandler.googlePayAuthorize(cart.totalPrice()) { token ->
                if (token.isNullOrBlank()) {
                    emitter.onError(BuyCartError("google pay error", GooglePayError()))
                } else emitter.onNext(token)
                emitter.onComplete()
            }
        } catch (e: Exception) {
            emitter.onError(BuyCartError("google pay error", GooglePayError(e)))
            emitter.onComplete()
        }
    }.flatMap { preauthOnBackend(PaymentProvider.GOOGLE_PAY, cart, it) }

    // The backend's purchase token replaces the cart's purchase payload in the returned
    // AuthorizedPayment, and confirmObservable later reads it from there. The original extra token
    // is kept so that the confirm request sends the same payment token.
    private fun preauthOnBackend(
        paymentProvider: PaymentProvider,
        cart: Cart,
        additionalPaymentOrTransferToken: String? = null
    ): Observable<AuthorizedPayment> {
        val purchaseRequest = PurchaseRequest(
            paymentProvider = paymentProvider.toDto(),
            paymentToken = additionalPaymentOrTransferToken ?: "NO_TOKEN_REQUIRED",
            purchaseToken = cart.purchasePayload,
            productBundleHash = productCatalogUseCase.currentProductBundleHash(),
            sendConfirmationEmail = settingsUseCase.emailconfirmationEnabled
        )
        return backendService.preAuthorizePurchase(purchaseRequest)
            .map { it.purchaseToken }
            .doOnError { throw BuyCartError(it.message, it) }
            .map {
                AuthorizedPayment(
                    paymentProvider,
                    it,
                    cart.copyWithPurchasePayload(it),
                    additionalPaymentOrTransferToken
                )
            }
    }

    // Resends the stored request after the delay and processes the response against the stored
    // cart. With no stored request it emits an empty list at once. Any error clears the retry data
    // before it is passed on.
    fun retry(delayInMs: Long = 3000): Observable<List<Ticket>> {
        val purchaseRequest =
            settingsRepository.retryPurchaseRequest ?: return Observable.just<List<Ticket>>(emptyList())
        return Observable.just(true).delay(delayInMs, TimeUnit.MILLISECONDS)
            .flatMap { backendService.retryPurchase(purchaseRequest) }
            .let { processSuccessfulBuy(it, cartRepository.retryBuyCart) }
            .doOnError {
                clearInformationForRetry()
                throw it
            }
    }

}
