/*
 * Updates the messaging token with context.context through a suspend call wrapped as an Rx Single,
 * and is skipped for AppResumed.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefresh
import de.elnovel.mobitick.usecase.OnResumeReason
import de.elnovel.mobitick.usecase.UpdateMessagingUseCase
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

class UpdateMessagingTokenHandle(
    private val updateMessagingUseCase: UpdateMessagingUseCase = UpdateMessagingUseCase()
) : OnResumeHandleRefresh {

    override fun handleResume(context: OnResumeContext): Single<Unit> {
        return rxSingle {
            updateMessagingUseCase.update(context.context)
            // Returning explicitly makes the block yield Unit whatever update returns, matching
            // Single<Unit>. An exception thrown by update fails the Single.
            return@rxSingle
        }
    }

    override fun shouldRunResume(context: OnResumeContext): Boolean {
        return context.reason != OnResumeReason.AppResumed
    }
}
