/*
 * Stores the active-abo flag from the resume data. Only when the flag is set does it also start
 * the abo worker, run the jump check and load the abo. It is skipped for AppResumed.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.AboJumpUseCase
import de.elnovel.mobitick.usecase.AboPropertiesUseCase
import de.elnovel.mobitick.usecase.AboWorkerUseCase
import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.LoadUserAboUseCase
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import de.elnovel.mobitick.usecase.OnResumeReason
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

/**
 * Load user's abo
 */
class UpdateHasAboResumeHandle(
    private val aboWorkerUseCase: AboWorkerUseCase = AboWorkerUseCase(),
    private val aboJumpUseCase: AboJumpUseCase = AboJumpUseCase(),
    private val aboPropertiesUseCase: AboPropertiesUseCase = AboPropertiesUseCase(),
    private val loadUserAboUseCase: LoadUserAboUseCase = LoadUserAboUseCase()
) : OnResumeHandleRefreshWithData {

    override fun handleResume(context: DataResumeContext): Single<Unit> {
        val hasActiveAbo = context.info.hasActiveAbo

        // The write happens on subscription, before any follow-up step, in both branches.
        return Single.fromCallable { aboPropertiesUseCase.hasAbo = hasActiveAbo }.run {
            if (hasActiveAbo) {
                // The worker start and jump check run directly inside this lambda. Then loadAbo
                // runs as a coroutine and its result is mapped to Unit.
                flatMap {
                    aboWorkerUseCase.startAboWorker(context.context)
                    aboJumpUseCase.performAboJumpIfNeeded(context.info)
                    rxSingle {
                        loadUserAboUseCase.loadAbo()
                    }.map { }
                }
            } else {
                // When hasActiveAbo is false, only hasAbo = false is written.
                this
            }
        }
    }

    override fun shouldRunResume(context: OnResumeContext): Boolean {
        return context.reason != OnResumeReason.AppResumed
    }
}
