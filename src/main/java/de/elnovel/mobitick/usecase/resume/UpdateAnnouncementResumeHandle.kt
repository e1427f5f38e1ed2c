/*
 * Keeps the stored announcement in step with the resume data: a refresh with data sets or clears
 * it, and a language change clears only its content.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.AnnouncementUseCase
import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleLanguageChange
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import de.elnovel.mobitick.usecase.OnResumeReason
import io.reactivex.rxjava3.core.Single

/**
 * If an announcement is active we set it, otherwise we clear the announcement
 */
class UpdateAnnouncementResumeHandle(
    private val useCase: AnnouncementUseCase = AnnouncementUseCase()
) : OnResumeHandleLanguageChange,
        OnResumeHandleRefreshWithData {
    /**
     * A null activeAnnouncement clears and any other value is set. The chosen step must finish
     * before Unit is emitted, and its error fails the Single.
     */
    override fun handleResume(context: DataResumeContext): Single<Unit> {
        return (
                if (context.info.activeAnnouncement == null)
                    useCase.clear() else useCase.set(context.info.activeAnnouncement)
                ).andThen(Single.just(Unit))
    }

    override fun onLanguageChange() {
        useCase.clearContent()
    }

    /**
     * Skipped only for AppResumed.
     */
    override fun shouldRunResume(context: OnResumeContext): Boolean {
        return context.reason != OnResumeReason.AppResumed
    }
}
