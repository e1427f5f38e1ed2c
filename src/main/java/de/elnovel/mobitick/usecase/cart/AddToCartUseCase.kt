/*
 * Adds a configured product to the backend basket and mirrors the result locally. execute sends
 * the cart's purchase payload together with the product configuration. It builds a Ticket from the
 * response's latest product, saves it inside a database transaction, and returns the cart updated
 * with that ticket and the response's purchase token. Any error along the way, including a missing
 * latest product, reaches the caller as AddToCartError.
 */
package de.elnovel.mobitick.usecase.cart

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.BasketUpdateResponse
import de.elnovel.mobitick.http.GuthabenActionTypeDto
import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductUsersConfigDto
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.repository.MobitickDatabase
import de.elnovel.mobitick.view.product.configurator.BuyableProduct

import io.reactivex.rxjava3.core.Observable

class AddToCartUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val db: MobitickDatabase = ValviNor.services.database
) {
    /**
     * A blank purchase payload is sent as null, so a cart that has no payload yet does not send an
     * empty string.
     */
    private fun addProductToCart(
        cart: Cart,
        productUserConfigDto: ProductUsersConfigDto,
        clientId: String?,
        startBarcodeGeneration: Boolean
    ) = Observable.just(cart.purchasePayload)
        .flatMap { purchaseToken ->
            backendService.addToCart(
                productUserConfigDto,
                purchaseToken.takeUnless { it.isBlank() },
                clientId,
                startBarcodeGeneration
            )
        }

    private fun createTicket(response: BasketUpdateResponse): Ticket {
        // Only the product whose concreteProductUUID equals latestProductUuid becomes a ticket. If
        // none matches, the IllegalStateException ends the stream, and execute turns it into an
        // AddToCartError.
        val updatedProductDtoFound = response.products.firstOrNull { it.concreteProductUUID == response.latestProductUuid }
            ?: throw IllegalStateException("Latest product not found")

        // NODOWNLOAD tickets are the ones that BuyCartUseCase deletes from the database after a
        // purchase.
        val status = if (updatedProductDtoFound.downloadable) TicketStatus.PENDING else TicketStatus.NODOWNLOAD

        // streifenanzahl counts as stripsToCreate only for CREATE and as stripsToConsume (below)
        // only for CONSUME. For example, CONSUME with 4 gives 0 to create and 4 to consume; any
        // other action type gives 0 to both.
        val ticketProduct = TicketProduct(
            id = updatedProductDtoFound.productId,
            title = updatedProductDtoFound.title,
            icon = updatedProductDtoFound.iconClientRef,
            secureMobileTicketingTypes = updatedProductDtoFound.secureMobileTicketingType.name,
            priceInCent = updatedProductDtoFound.priceInCent,
            guthabenKonto = updatedProductDtoFound.guthabenKonto,
            productGroupId = updatedProductDtoFound.productGroupId,
            stripsToCreate = if (updatedProductDtoFound.guthabenActionType == GuthabenActionTypeDto.CREATE) updatedProductDtoFound.streifenanzahl else 0,
        )
        // A missing START_LOCATION or VALID_FROM entry yields an empty start location id or
        // validFrom. Name and region are extracted from the same raw START_LOCATION value, and
        // zones are parsed from the raw ZONES entry.
        val ticketConfig = TicketConfig(
            stripsToConsume = if (updatedProductDtoFound.guthabenActionType == GuthabenActionTypeDto.CONSUME) updatedProductDtoFound.streifenanzahl else 0,
            consumer = updatedProductDtoFound.productConsumer.name,
            startLocationId = updatedProductDtoFound.concreteConfig[ProductAttributeDto.START_LOCATION].orEmpty(),
            startLocationName = StationDto.extractName(updatedProductDtoFound.concreteConfig[ProductAttributeDto.START_LOCATION]),
            startLocationRegion = StationDto.extractRegion(updatedProductDtoFound.concreteConfig[ProductAttributeDto.START_LOCATION]),
            validFrom = updatedProductDtoFound.concreteConfig[ProductAttributeDto.VALID_FROM].orEmpty(),
            zones = Zone.parseList(updatedProductDtoFound.concreteConfig[ProductAttributeDto.ZONES])
        )
        val ticketDto = Ticket(
            null,
            product = ticketProduct,
            config = ticketConfig,
            status = status,
            created = ValviNor.now(),
            ticketUuid = response.latestProductUuid,
            downloadKey = response.latestDownloadKey,
        )

        return ticketDto
    }

    /**
     * Building and saving run inside one transaction, and whatever the block returns is the ticket
     * that execute puts into the cart.
     */
    private fun saveTicket(response: BasketUpdateResponse) = db.inTransaction {
        val ticket = createTicket(response)
        db.ticketRepo.save(ticket)
    }

    fun execute(
        cart: Cart,
        product: BuyableProduct,
        clientId: String?,
        startBarcodeGeneration: Boolean,
    ) = addProductToCart(cart, product.productUsersConfig, clientId, startBarcodeGeneration)
        .map { response ->
            val ticket = saveTicket(response)
            return@map cart.copyWithTicket(ticket, response.purchaseToken)
        }
        .onErrorResumeNext {
            // Errors reaching this handler are passed on as AddToCartError, with the original kept
            // as the cause.
            Observable.error(AddToCartError(it.message, it))
        }
}
