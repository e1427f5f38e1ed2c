/*
 * Stores when a resume run last happened and marks the reason as RunTimedOut when the repository
 * reports that the last run exceeds the limit. A language change zeroes the stored last run.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.repository.OnResumeRepository
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleLanguageChange
import de.elnovel.mobitick.usecase.OnResumeHandleReasonProvider
import de.elnovel.mobitick.usecase.OnResumeHandleRefresh
import de.elnovel.mobitick.usecase.OnResumeReason
import io.reactivex.rxjava3.core.Single

/**
 * Evaluates to 300000 and is passed to isLastRunTimedout as the limit.
 */
private const val ON_RESUME_TIMEOUT = 1000 * 60 * 5

class RunTimeoutResumeHandle(
    private val onResumeRepository: OnResumeRepository = OnResumeRepository(),
) : OnResumeHandleReasonProvider, OnResumeHandleLanguageChange, OnResumeHandleRefresh {
    override fun shouldRunResume(context: OnResumeContext): Boolean {
        return context.reason != OnResumeReason.AppResumed
    }

    /**
     * The original reason stays nested inside RunTimedOut, so the caller still sees it.
     */
    override fun changeReasonToPerformOnResume(mainReason: OnResumeReason): OnResumeReason =
        if (onResumeRepository.isLastRunTimedout(ON_RESUME_TIMEOUT)
        ) {
            OnResumeReason.RunTimedOut(mainReason)
        } else {
            mainReason
        }

    override fun handleResume(context: OnResumeContext): Single<Unit> {
        return Single.fromCallable {
            // Deferred until subscription, so the stored last run is only updated when the Single
            // is subscribed.
            onResumeRepository.updateLastRun()
        }
    }

    override fun onLanguageChange() {
        // The next isLastRunTimedout check then compares against a last run of zero.
        onResumeRepository.lastRun = 0
    }
}
