/*
 * Removes a ticket from a cart. The backend call returns a new purchase token for the cart copy,
 * and the local ticket record is deleted once a cart is emitted.
 */
package de.elnovel.mobitick.usecase.cart

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.repository.MobitickDatabase
import io.reactivex.rxjava3.core.Observable

class RemoveFromCartUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val db: MobitickDatabase = ValviNor.services.database,
) {
    private fun isProductNotFound(ex: Throwable) =
        (ex is RestError && ex.type == ErrorType.PRODUCT_NOT_FOUND)

    fun execute(cart: Cart, ticket: Ticket): Observable<Cart> {
        return backendService.removeFromCart(ticket.ticketUuid, cart.purchasePayload)
            .map { cart.copyWithoutTicket(ticket, it.purchaseToken) }
            .onErrorReturn {
                // If the backend reports the product as not found, the ticket still leaves the
                // cart but gets no new token; any other error is rethrown and ends the stream.
                if (isProductNotFound(it))
                    cart.copyWithoutTicket(ticket)
                else
                    throw it
            }
            .doOnNext {
                // This is reached only when a cart was emitted, so a failed removal keeps the
                // local ticket.
                db.ticketRepo.delete(ticket)
            }
    }

}
