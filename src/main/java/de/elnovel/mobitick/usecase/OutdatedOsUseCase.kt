/*
 * Returns false unconditionally, so no OS version is treated as outdated.
 */
package de.elnovel.mobitick.usecase

internal class OutdatedOsUseCase {
    fun isOutdatedOs(): Boolean {
        return false
    }
}
