/*
 * Synchronises events through the event use case on every resume.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.EventUseCase
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefresh
import io.reactivex.rxjava3.core.Single

class EventSyncResumeHandle(private val eventUseCase: EventUseCase = EventUseCase()) : OnResumeHandleRefresh {
    override fun handleResume(context: OnResumeContext): Single<Unit> {
        // fromCallable defers sync until subscription and turns any exception it throws into the
        // Single's error.
        return Single.fromCallable { eventUseCase.sync(context.context) }
    }

    override fun shouldRunResume(context: OnResumeContext): Boolean = true
}
