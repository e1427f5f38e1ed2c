/*
 * Validates the session on resume without needing refreshed data. The suspending validate call is
 * bridged to a Single<Unit> and gated to reasons other than AppResumed.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefresh
import de.elnovel.mobitick.usecase.OnResumeReason
import de.elnovel.mobitick.usecase.SessionUseCase
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx3.asFlowable

class ValidateSessionResumeHandle(
    private val sessionUseCase: SessionUseCase = SessionUseCase()
) : OnResumeHandleRefresh {
    override fun handleResume(context: OnResumeContext): Single<Unit> = flow {
        sessionUseCase.validate()
        // Emitting after validate returns ties the Single's success to validation finishing. An
        // exception from validate surfaces as the Single's error.
        emit(Unit)
    }.asFlowable().singleOrError()

    override fun shouldRunResume(context: OnResumeContext): Boolean = context.reason != OnResumeReason.AppResumed
}
