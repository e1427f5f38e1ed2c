/*
 * Refreshes settings from the backend on resume, ignoring the context's data. The coroutine call
 * is wrapped as a Single<Unit> that runs only when the reason is not AppResumed.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import de.elnovel.mobitick.usecase.OnResumeReason
import de.elnovel.mobitick.usecase.SettingsUseCase
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx3.asFlowable

class UpdateSettingsResumeHandle(
    private val useCase: SettingsUseCase = SettingsUseCase()
) : OnResumeHandleRefreshWithData {
    override fun handleResume(context: DataResumeContext): Single<Unit> = flow {
        useCase.fetchSettingsFromBackend()
        // The emit is reached only after the fetch returns. A throwing fetch therefore ends the
        // flow with an error instead of a value.
        emit(Unit)
    }.asFlowable().singleOrError()

    override fun shouldRunResume(context: OnResumeContext): Boolean = context.reason != OnResumeReason.AppResumed
}
