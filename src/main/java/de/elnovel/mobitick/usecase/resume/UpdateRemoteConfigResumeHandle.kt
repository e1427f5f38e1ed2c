/*
 * Saves the resume context's info through RemoteConfigUseCase and reports it as a Single<Unit>
 * resume step. The step is gated by shouldRunResume.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import de.elnovel.mobitick.usecase.OnResumeReason
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import io.reactivex.rxjava3.core.Single

class UpdateRemoteConfigResumeHandle(
    private val useCase: RemoteConfigUseCase = RemoteConfigUseCase()
) : OnResumeHandleRefreshWithData {
    /**
     * The empty map discards the save result, so subscribers see only success or the error from
     * save.
     */
    override fun handleResume(context: DataResumeContext): Single<Unit> = useCase.save(context.info).map { }

    /**
     * Returns true for every reason except AppResumed.
     */
    override fun shouldRunResume(context: OnResumeContext): Boolean = context.reason != OnResumeReason.AppResumed
}
