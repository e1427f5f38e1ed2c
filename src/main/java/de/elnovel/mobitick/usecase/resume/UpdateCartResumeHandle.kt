/*
 * Reloads the cart on every resume and reduces the loading stream to one Unit.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefresh
import de.elnovel.mobitick.usecase.cart.LoadCartUseCase
import io.reactivex.rxjava3.core.Single

class UpdateCartResumeHandle(
        private val useCase: LoadCartUseCase = LoadCartUseCase()
) : OnResumeHandleRefresh {

    override fun handleResume(context: OnResumeContext): Single<Unit> {
        // singleOrError fails unless execute emits exactly one item, so two emissions give an
        // error, not Unit.
        return useCase.execute().map { Unit }.singleOrError()
    }

    override fun shouldRunResume(context: OnResumeContext) = true
}
