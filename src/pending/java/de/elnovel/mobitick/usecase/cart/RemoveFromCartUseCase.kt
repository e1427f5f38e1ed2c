package de.elnovel.mobitick.usecase.cart

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.repository.MobitickDatabase
import df.i_2

class RemoveFromCartUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val db: MobitickDatabase = ValviNor.services.database,
) {
    /**
     * The backend reports the ticket as no longer in the cart.
     */
    private fun isProductNotFound(ex: Throwable) =
        (ex is RestError && ex.type == ErrorType.PRODUCT_NOT_FOUND)

    fun execute(cart: Cart, ticket: Ticket): i_2<Cart> {
        return backendService.removeFromCart(ticket.ticketUuid, cart.getPurchasePayload())
            .E { cart.copyWithoutTicket(ticket, it.purchaseToken) }
            .K {
                // Treated as already removed: the ticket is still dropped locally, but no new
                // purchase token is taken over.
                if (isProductNotFound(it))
                    cart.copyWithoutTicket(ticket)
                else
                    throw it
            }
            .r {
                // The local ticket row is deleted only after the cart update succeeded or was
                // tolerated.
                db.ticketRepo.delete(ticket)
            }
    }

}
