/*
 * Updates stations using the station hash from the resume context's info. The work is exposed as a
 * Single<Unit> and is not run for AppResumed.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import de.elnovel.mobitick.usecase.OnResumeReason
import de.elnovel.mobitick.usecase.StationsUseCase
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

class UpdateStationsHandle(
    private val stationsUseCase: StationsUseCase = StationsUseCase()
) : OnResumeHandleRefreshWithData {
    override fun handleResume(context: DataResumeContext): Single<Unit> = rxSingle {
        val stationHash = context.info.stationHash
        // A null hash skips the update, yet the Single still succeeds with Unit rather than
        // failing.
        if (stationHash != null) stationsUseCase.update(stationHash)
    }

    override fun shouldRunResume(context: OnResumeContext): Boolean = context.reason != OnResumeReason.AppResumed
}
