/*
 * Callback pair for a reset: success, or the MoticsException that stopped it.
 */
package de.cydenor.etmo.api.listener

import de.cydenor.etmo.api.error.MoticsException

/**
 * Result of Motics.reset.
 */
interface ResetListener {
    fun succeeded()

    fun failure(exception: MoticsException)
}
