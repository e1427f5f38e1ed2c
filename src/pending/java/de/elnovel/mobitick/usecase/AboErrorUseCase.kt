package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import kd.j_2

class AboErrorUseCase {
    /**
     * Returns the shared subject itself, so all callers observe one stream.
     */
    fun observe(): j_2<Throwable> = ValviNor.lastAboTransferErrorSubject
}
