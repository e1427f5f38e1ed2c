/*
 * Loads the stored cart after housekeeping. execute clears the cart when logout requires it,
 * removes old tickets through a suspending call bridged to RxJava, reads the cart from
 * CartRepository and reports its size to the integrator's event handler. The work runs on the IO
 * scheduler and results arrive on the main thread. count exposes the repository's cart count as a
 * Flow.
 */
package de.elnovel.mobitick.usecase.cart

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEventHandler
import de.elnovel.mobitick.common.ServiceLocator
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.repository.CartRepository
import de.elnovel.mobitick.usecase.ClearTicketsUseCase
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.rxSingle

class LoadCartUseCase {

    private val clearCartUseCase: ClearCartUseCase = ClearCartUseCase()
    internal val clearTicketsUseCase: ClearTicketsUseCase = ClearTicketsUseCase()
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
                // If neither scope implements the handler, error throws IllegalStateException
                // while the use case is being constructed.
                services.integratorAppScope is MobitickEventHandler ->
                    services.integratorAppScope as MobitickEventHandler
                services.integratorActivityScope is MobitickEventHandler ->
                    services.integratorActivityScope as MobitickEventHandler
                else -> error("integrator not found for " + MobitickEventHandler::class.java)
            }
        }

    fun count(): Flow<Int> {
        return cartRepository.cartCountFlow()
    }

    fun execute(): Observable<Cart> {
        // The cart is read only after both clearing steps have emitted, so the value read reflects
        // their changes.
        return clearCartUseCase.clearCartOnLogout()
            .flatMap { rxSingle { clearTicketsUseCase.clearOldTickets() }.toObservable() }
            .map { cartRepository.cart }
            .doOnNext {
                // This runs on the IO thread; observeOn moves only the later delivery to the main
                // thread.
                mobitickEventHandler.onCartUpdate(it.size())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
