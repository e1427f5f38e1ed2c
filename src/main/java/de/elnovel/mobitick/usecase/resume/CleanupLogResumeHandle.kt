/*
 * Starts the log worker on every data resume and reports completion at once.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import de.elnovel.mobitick.worker.LogWorker
import io.reactivex.rxjava3.core.Single

class CleanupLogResumeHandle : OnResumeHandleRefreshWithData {
    override fun handleResume(context: DataResumeContext): Single<Unit> {
        // The worker starts when handleResume is called, not when the returned Single is
        // subscribed, because Single.just is already complete.
        LogWorker.run(context.context)
        return Single.just(Unit)
    }

    override fun shouldRunResume(context: OnResumeContext): Boolean = true
}
