package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.EventUseCase
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefresh
import df.o_2

/**
 * Syncs events on every resume reason, including a plain AppResumed.
 */
class EventSyncResumeHandle(private val eventUseCase: EventUseCase = EventUseCase()) : OnResumeHandleRefresh {
    override fun handleResume(context: OnResumeContext): o_2<Unit> {
        return o_2.g { eventUseCase.sync(context.context) }
    }

    override fun shouldRunResume(context: OnResumeContext): Boolean = true
}
