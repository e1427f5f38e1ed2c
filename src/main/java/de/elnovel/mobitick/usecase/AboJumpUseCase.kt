/*
 * Opens the Mobitick screen through the integrator's navigation handler when an untransferred abo
 * ticket starts within the day threshold, throttled by a timeout kept in OnResumeRepository.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickNavigationHandler
import de.elnovel.mobitick.http.InfoDto
import de.elnovel.mobitick.repository.OnResumeRepository

class AboJumpUseCase(
    private val onResumeRepository: OnResumeRepository = OnResumeRepository()
) {

    fun performAboJumpIfNeeded(info: InfoDto) {
        val daysUntilAboStart = info.daysUntilUntransferredAboTicket
        // A null value skips the jump; with the threshold of 2, values of 2 or less (including
        // negatives) pass and 3 does not.
        if (daysUntilAboStart != null && daysUntilAboStart <= SHOW_MOBITICK_MIN_DAYS_UNTIL_ABO_STARTS_TRESHOLD) {
            if (onResumeRepository.islastAboJumpTimedout(SHOW_MOBITICK_MIN_DAYS_UNTIL_ABO_STARTS_EVERY_MS)) {
                // The timestamp is written before the handler lookup, so an error thrown below
                // still delays the next try.
                onResumeRepository.updatelastAboJump()
                val integrator = ValviNor.services.integratorAppScope as? MobitickNavigationHandler
                    ?: ValviNor.services.integratorActivityScope as? MobitickNavigationHandler
                    ?: error("integrator not found for ${MobitickNavigationHandler::class.java}")
                integrator.openMobitick()
            }
        }
    }
}

private const val SHOW_MOBITICK_MIN_DAYS_UNTIL_ABO_STARTS_TRESHOLD = 2L

private const val SHOW_MOBITICK_MIN_DAYS_UNTIL_ABO_STARTS_EVERY_MS = 1000 * 60 * 60 // 1 hour
