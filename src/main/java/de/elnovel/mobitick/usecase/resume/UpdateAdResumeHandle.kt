/*
 * Syncs the ads to serve as a resume step by returning the use case's Single directly, and is
 * skipped when the reason is AppResumed.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.AdUseCase
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefresh
import de.elnovel.mobitick.usecase.OnResumeReason
import io.reactivex.rxjava3.core.Single

/**
 * Handler to sync the ads to serve
 */
class UpdateAdResumeHandle(
    val adUsescase: AdUseCase = AdUseCase()
) : OnResumeHandleRefresh {

    override fun handleResume(context: OnResumeContext): Single<Unit> {
        return adUsescase.syncAdsToServe()
    }

    /**
     * True for every reason except AppResumed, so a plain app resume does no ad sync.
     */
    override fun shouldRunResume(context: OnResumeContext): Boolean {
        return context.reason != OnResumeReason.AppResumed
    }
}
