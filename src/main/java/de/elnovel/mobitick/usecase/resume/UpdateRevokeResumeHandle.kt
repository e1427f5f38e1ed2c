/*
 * Passes the resume context's info to RevokeUseCase.execute as a Single<Unit> step that is skipped
 * when the reason is AppResumed.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import de.elnovel.mobitick.usecase.OnResumeReason
import de.elnovel.mobitick.usecase.RevokeUseCase
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

class UpdateRevokeResumeHandle(
    private val useCase: RevokeUseCase = RevokeUseCase()
) : OnResumeHandleRefreshWithData {
    /**
     * rxSingle starts a coroutine for each subscription, so execute may suspend. Any exception it
     * throws becomes the Single's error, and its result is coerced to Unit.
     */
    override fun handleResume(context: DataResumeContext): Single<Unit> = rxSingle {
        useCase.execute(context.info)
    }

    override fun shouldRunResume(context: OnResumeContext): Boolean = context.reason != OnResumeReason.AppResumed
}
