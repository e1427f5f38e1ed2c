/*
 * Transfers an existing ticket through the backend and buys the resulting copy as a one-item cart.
 * execute first resolves a client id according to the ticket's Motics setting. It then requests
 * the transfer, stores the returned ticket locally, preauthorizes and syncs the cart, confirms the
 * purchase and refreshes active tickets. Purchase-path and audit events go to tracking along the
 * way. Failures after the client id is resolved are audited and rethrown, and those mapped to
 * UNKNOWN are also sent to a crash handler found in the service scopes.
 */
package de.elnovel.mobitick.usecase.cart

import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.associateWithCart
import de.elnovel.mobitick.anayltics.purchasePath
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.common.toTrackingErrorCode
import de.elnovel.mobitick.http.AdditionalEventPurchasePathTypeDto
import de.elnovel.mobitick.http.AdditionalEventTypeDto
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.http.TicketTransferResponse
import de.elnovel.mobitick.model.AuthorizedPayment
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.ClientId
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.repository.MobitickDatabase
import de.elnovel.mobitick.usecase.ActiveTicketsUseCase
import de.elnovel.mobitick.usecase.MoticsUseCase



import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import io.reactivex.rxjava3.core.Observable

class TransferUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val db: MobitickDatabase = ValviNor.services.database,
    private val moticsUseCase: MoticsUseCase = MoticsUseCase(),
    private val buyCartUseCase: BuyCartUseCase = BuyCartUseCase(),
    private val syncCartUseCase: SyncCartUseCase = SyncCartUseCase(),
    private val tracking: Tracking = tracking(),
    private val activeTicketsUseCase: ActiveTicketsUseCase = ActiveTicketsUseCase()
) {
    /**
     * Builds a new, unsaved ticket (id null) from the transfer response. Status is PENDING for
     * downloadable products and NODOWNLOAD otherwise, and stripsToCreate is always 0.
     */
    private fun TicketTransferResponse.remapToTicket(): Ticket {
        val ticketStatus =
            if (product.downloadable) TicketStatus.PENDING else TicketStatus.NODOWNLOAD
        return Ticket(
            id = null,
            status = ticketStatus,
            created = ValviNor.now(),
            product = product.run {
                TicketProduct(
                    id = productId,
                    title = title,
                    icon = iconClientRef,
                    secureMobileTicketingTypes = this@remapToTicket.product.secureMobileTicketingType.name,
                    priceInCent = priceInCent,
                    guthabenKonto = guthabenKonto,
                    productGroupId = productGroupId,
                    stripsToCreate = 0
                )
            },
            config = product.run {
                // A missing start location or valid-from attribute becomes an empty string, while
                // name, region and zones are derived from the raw, possibly null attribute values.
                TicketConfig(
                    stripsToConsume = streifenanzahl,
                    consumer = productConsumer.name,
                    startLocationId = concreteConfig[ProductAttributeDto.START_LOCATION] ?: "",
                    startLocationName = StationDto.extractName(
                        concreteConfig[ProductAttributeDto.START_LOCATION]
                    ),
                    startLocationRegion = StationDto.extractRegion(
                        concreteConfig[ProductAttributeDto.START_LOCATION]
                    ),
                    validFrom = concreteConfig[ProductAttributeDto.VALID_FROM] ?: "",
                    zones = Zone.parseList(concreteConfig[ProductAttributeDto.ZONES]),
                )
            },
            ticketUuid = latestProductUuid,
            downloadKey = latestDownloadKey
        )
    }

    /**
     * When Motics is enabled, a client-id error propagates to the caller. When it is optional, an
     * error becomes ClientId(null). Otherwise no lookup happens and a null id is used.
     */
    private fun Ticket.getMoticsClientId(): Observable<ClientId> = when {
        isMoticsEnabled() -> moticsUseCase.clientId
        isMoticsOptionalEnabled() -> moticsUseCase.clientId
            .onErrorReturnItem(ClientId(null))
        else -> Observable.just(ClientId(null))
    }

    private fun saveTicketTransfer(transfer: TicketTransferResponse): Ticket {
        // The ticket returned by the repository, not the freshly mapped one, is what execute puts
        // into the cart.
        return db.inTransaction {
            db.ticketRepo.save(transfer.remapToTicket())
        }
    }

    private suspend fun syncAndPreauth(cart: Cart, transferToken: String): AuthorizedPayment {
        return withContext(Dispatchers.IO) {
            try {
                // Preauthorization runs before the sync. The synced cart then receives the
                // preauth's purchase token as payload, and the returned payment carries that
                // synced cart instead of the one passed in.
                val authorizedPayment = buyCartUseCase.preauth(cart, transferToken)
                val syncedCart = syncCartUseCase.execute(cart)

                val cartWithPayload = syncedCart.copyWithPurchasePayload(
                    authorizedPayment.purchaseToken
                )
                authorizedPayment.copy(cart = cartWithPayload)
            } catch (e: Throwable) {
                // If either step fails, an error is audited and the original cart, not a synced
                // one, is associated before the exception is rethrown.
                tracking.auditEvent(
                    AdditionalEventTypeDto.ERROR,
                    "SYNC_TICKETS_ERROR"
                )
                tracking.associateWithCart(cart)
                throw e
            }
        }
    }

    suspend fun execute(ticket: Ticket, isAboTransfer: Boolean): List<Ticket> =
        withContext(Dispatchers.IO) {
            // blockingFirst runs on the IO dispatcher and outside the try. A client-id failure
            // therefore reaches the caller without an audit event or crash report, and clearAudit
            // runs only after the lookup succeeds.
            val clientId = ticket.getMoticsClientId().blockingFirst()
            tracking.clearAudit()
            tracking.purchasePath(AdditionalEventPurchasePathTypeDto.TRANSFER_INITIATED)

            // Declared outside the try so the catch can associate the preauthorized cart. It stays
            // null when the failure happens before syncAndPreauth returns, and then no cart is
            // associated here.
            var authorizedPayment: AuthorizedPayment? = null
            try {
                val transfer = backendService.ticketTransfer(
                    clientId.id,
                    ticket.ticketUuid
                )
                val savedTicket = saveTicketTransfer(transfer)
                val cart = Cart(listOf(savedTicket), transfer.purchaseToken)

                authorizedPayment = syncAndPreauth(cart, transfer.ticketTransferToken)
                // The list returned by confirm is the result of execute. The completion event,
                // cart association and refresh run only after confirm returns without throwing.
                buyCartUseCase.confirm(authorizedPayment).also {
                    tracking.purchasePath(AdditionalEventPurchasePathTypeDto.TRANSFER_COMPLETED)
                    tracking.associateWithCart(authorizedPayment.cart)
                    activeTicketsUseCase.refresh()
                }
            } catch (e: Throwable) {
                var type = e.toTrackingErrorCode()

                // For example, an abo transfer failing with an unmapped error is audited as
                // ABO_WORKER_FAILED. Because type is then no longer UNKNOWN, no crash report is
                // recorded for it.
                if (isAboTransfer && type == "UNKNOWN") {
                    type = "ABO_WORKER_FAILED"
                }
                tracking.auditEvent(
                    AdditionalEventTypeDto.ERROR,
                    type
                )
                authorizedPayment?.cart?.let {
                    tracking.associateWithCart(it)
                }
                if (type == "UNKNOWN") {
                    // The app scope is tried first, then the activity scope. If neither implements
                    // the handler, error() throws IllegalStateException, which replaces the
                    // original exception.
                    val services = ValviNor.services
                    (services.integratorAppScope as? MobitickCrashlyticsHandler
                        ?: services.integratorActivityScope as? MobitickCrashlyticsHandler
                        ?: error("integrator not found for ${MobitickCrashlyticsHandler::class.java}"))
                        .recordException(
                            e,
                            mapOf("abo" to "transfer", "ticket" to ticket.ticketUuid)
                        )
                }
                // After tracking and reporting, the original exception reaches the caller
                // unchanged.
                throw e
            }
        }
}
