/*
 * Tags the resume reason when deprecation state exists and refreshes that state from the resume
 * data. It is skipped when the reason is AppResumed.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.DeprecationUseCase
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleReasonProvider
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import de.elnovel.mobitick.usecase.OnResumeReason
import io.reactivex.rxjava3.core.Single

class DeprecationResumeHandle(
    private val useCase: DeprecationUseCase = DeprecationUseCase(),
) : OnResumeHandleReasonProvider,
    OnResumeHandleRefreshWithData {
    override fun shouldRunResume(context: OnResumeContext): Boolean {
        return context.reason != OnResumeReason.AppResumed
    }

    /**
     * A warning on its own also wraps the reason as DeprecationError, with the original kept as
     * the inner reason. With neither flag set, the reason is returned unchanged.
     */
    override fun changeReasonToPerformOnResume(mainReason: OnResumeReason): OnResumeReason =
        if (useCase.hasDeprecationError() ||
            useCase.hasDeprecationWarning()
        ) {
            OnResumeReason.DeprecationError(mainReason)
        } else {
            mainReason
        }

    override fun handleResume(context: DataResumeContext): Single<Unit> {
        // The use case's Single is passed through as is, so its timing and its errors are those of
        // updateObservable.
        return useCase.updateObservable(context.info)
    }
}
