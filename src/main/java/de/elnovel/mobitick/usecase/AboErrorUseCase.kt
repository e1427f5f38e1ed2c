/*
 * Exposes ValviNor.lastAboTransferErrorSubject to callers, typed only as an Observable of errors.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import io.reactivex.rxjava3.core.Observable

class AboErrorUseCase {
    fun observe(): Observable<Throwable> = ValviNor.lastAboTransferErrorSubject
}
