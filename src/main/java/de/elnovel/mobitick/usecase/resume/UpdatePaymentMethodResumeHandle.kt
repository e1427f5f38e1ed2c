/*
 * Refreshes whether a default payment method exists on every resume, reducing the update stream to
 * one Unit.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefresh
import de.elnovel.mobitick.usecase.PaymentMethodsUseCase
import io.reactivex.rxjava3.core.Single

class UpdatePaymentMethodResumeHandle(
        private val useCase: PaymentMethodsUseCase = PaymentMethodsUseCase()
) : OnResumeHandleRefresh {

    override fun handleResume(context: OnResumeContext): Single<Unit> {
        // singleOrError errors if the stream emits zero items or more than one.
        return useCase.updateHasDefaultPaymentMethod().map { Unit }.singleOrError()
    }

    override fun shouldRunResume(context: OnResumeContext) = true
}
