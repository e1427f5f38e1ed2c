package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.AboStateUseCase
import de.elnovel.mobitick.usecase.ActiveTicketsUseCase
import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import df.o_2
import vf.d1_2
import vf.i_2

class UpdateActiveTicketsHandle(
    private val activeTicketsUseCase: ActiveTicketsUseCase = ActiveTicketsUseCase(),
    private val aboStateUseCase: AboStateUseCase = AboStateUseCase(),
) : OnResumeHandleRefreshWithData {
    /**
     * Runs on every resume reason.
     */
    override fun handleResume(context: DataResumeContext): o_2<Unit> {
        return cg.i_2.c {
            i_2.g(d1_2.b()) {
                // Active tickets are refreshed before the subscription state, both inside the same
                // block.
                activeTicketsUseCase.refresh()
                aboStateUseCase.refresh()
            }
        }
    }

    override fun shouldRunResume(context: OnResumeContext): Boolean = true
}
