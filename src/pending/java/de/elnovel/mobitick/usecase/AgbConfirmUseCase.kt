/*
 * Sends one backend confirmation per AgbDto id; flatMap merges the replies in any order, and an
 * empty list completes at once.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.error.AgbDto
import de.elnovel.mobitick.reactivex.Observable

class AgbConfirmUseCase {
    private val backendService = ValviNor.services.backendService

    fun execute(agbs: List<AgbDto>): Observable<Unit> {
        return Observable.fromIterable(agbs)
            .flatMap { backendService.confirmAgb(it.id!!) }
    }
}
