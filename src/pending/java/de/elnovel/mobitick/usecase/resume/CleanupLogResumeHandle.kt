package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import de.elnovel.mobitick.worker.LogWorker
import df.o_2

class CleanupLogResumeHandle : OnResumeHandleRefreshWithData {
    /**
     * LogWorker.run is called directly here, not inside the returned value, and the result is
     * always Unit.
     */
    override fun handleResume(context: DataResumeContext): o_2<Unit> {
        LogWorker.run(context.context)
        return o_2.i(Unit)
    }

    override fun shouldRunResume(context: OnResumeContext): Boolean = true
}
