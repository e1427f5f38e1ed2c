/*
 * Resume handler that hands its refresh to AzureUseCase.update, gated by the resume reason.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.AzureUseCase
import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import de.elnovel.mobitick.usecase.OnResumeReason
import io.reactivex.rxjava3.core.Single

/**
 * Uses a new AzureUseCase when the caller passes no instance.
 */
class UpdateAzureHandle(
    private val azureUseCase: AzureUseCase = AzureUseCase()
) : OnResumeHandleRefreshWithData{

    /**
     * Ignores the context and returns update's Single unchanged, so its errors reach the caller.
     */
    override fun handleResume(context: DataResumeContext): Single<Unit> = azureUseCase.update()

    // Not run when the reason is a plain app resume
    override fun shouldRunResume(context: OnResumeContext): Boolean = context.reason != OnResumeReason.AppResumed

}
