/*
 * Persists a cart to CartRepository and then tells the integrator's event handler the new cart
 * size. The handler is resolved once at construction from the app scope or the activity scope.
 * Construction fails with IllegalStateException when neither scope implements
 * MobitickEventHandler.
 */
package de.elnovel.mobitick.usecase.cart

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEventHandler
import de.elnovel.mobitick.common.ServiceLocator
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.repository.CartRepository

class SaveCartUseCase {

    private val cartRepository: CartRepository = ValviNor.run {
        CartRepository(
            services.mobitickSharedPrefs,
            services.database.ticketRepo
        )
    }

    // The integrator is looked up in the app scope first, then in the activity scope.
    private val mobitickEventHandler: MobitickEventHandler =
        ValviNor.services.let { services: ServiceLocator ->
            when {
                services.integratorAppScope is MobitickEventHandler ->
                    services.integratorAppScope as MobitickEventHandler
                services.integratorActivityScope is MobitickEventHandler ->
                    services.integratorActivityScope as MobitickEventHandler
                else -> error("integrator not found for " + MobitickEventHandler::class.java)
            }
        }

    fun save(cart: Cart) {
        cartRepository.cart = cart
        // The notification follows the write, so the stored cart already matches the size
        // reported.
        mobitickEventHandler.onCartUpdate(cart.size())
    }

}
