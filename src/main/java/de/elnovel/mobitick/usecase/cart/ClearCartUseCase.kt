/*
 * Empties the cart repository and passes a cart count of 0 to the integrator's event handler.
 * clearCartOnLogout does this only when the session reports that the user is not logged in.
 */
package de.elnovel.mobitick.usecase.cart

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEventHandler
import de.elnovel.mobitick.repository.CartRepository
import de.elnovel.mobitick.usecase.SessionUseCase
import io.reactivex.rxjava3.core.Observable


class ClearCartUseCase(
    private val cartRepository: CartRepository = CartRepository(
        ValviNor.services.mobitickSharedPrefs,
        ValviNor.services.database.ticketRepo
    ),
    private val sessionUseCase: SessionUseCase = SessionUseCase(),
    // the integrator's app scope, falling back to its activity scope
    private val mobitickEventHandler: MobitickEventHandler =
        ValviNor.services.let { services ->
            when {
                services.integratorAppScope is MobitickEventHandler ->
                    services.integratorAppScope as MobitickEventHandler
                // Construction throws an IllegalStateException through error() when neither scope
                // implements MobitickEventHandler.
                services.integratorActivityScope is MobitickEventHandler ->
                    services.integratorActivityScope as MobitickEventHandler
                else -> error("integrator not found for ${MobitickEventHandler::class.java}")
            }
        },
) {
    fun clearCart() {
        cartRepository.clear()
        mobitickEventHandler.onCartUpdate(0)
    }
    // clearCart runs as a side effect inside flatMap, so nothing is cleared until the result is
    // subscribed. Unit is emitted whether or not the cart was cleared.
    fun clearCartOnLogout() = sessionUseCase
        .isLoggedInMaybe()
        .flatMap { isLoggedIn ->
            if (!isLoggedIn)
                clearCart()
            Observable.just(Unit)
        }
}
