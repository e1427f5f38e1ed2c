/*
 * Refreshes active tickets and then abo state on every data resume, off the main thread.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.AboStateUseCase
import de.elnovel.mobitick.usecase.ActiveTicketsUseCase
import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

class UpdateActiveTicketsHandle(
    private val activeTicketsUseCase: ActiveTicketsUseCase = ActiveTicketsUseCase(),
    private val aboStateUseCase: AboStateUseCase = AboStateUseCase(),
) : OnResumeHandleRefreshWithData {
    override fun handleResume(context: DataResumeContext): Single<Unit> {
        return rxSingle {
            // Both refreshes run on the IO dispatcher, one after the other. If the ticket refresh
            // throws, the abo state refresh is skipped and the Single fails with that error.
            withContext(Dispatchers.IO) {
                activeTicketsUseCase.refresh()
                aboStateUseCase.refresh()
            }
        }
    }

    override fun shouldRunResume(context: OnResumeContext): Boolean = true
}
