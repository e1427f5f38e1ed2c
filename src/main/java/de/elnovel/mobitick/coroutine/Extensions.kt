package de.elnovel.mobitick.coroutine

import de.elnovel.mobitick.common.isConnectivityException
import kotlinx.coroutines.delay

/**
 * Retries the [block] while it fails with a connectivity error.
 * At most [count] attempts are made.
 */
internal suspend fun <T> retryOnConnectivityError(count: Int, block: suspend () -> T): T {
    // With count 3, attempts 1 and 2 retry after one second each; the third connectivity failure
    // is rethrown.
    return retryWhen({ e, i -> e.isConnectivityException() && i < count }, 1000, block)
}

internal suspend fun <T> retryWhen(
    predicate: suspend (Throwable, Int) -> Boolean,
    delayMillis: Long,
    block: suspend () -> T
): T {
    var i = 0
    while (true) {
        i++
        try {
            return block()
        } catch (e: Throwable) {
            // Runs before the predicate check, so even the final failure is rethrown only after
            // delayMillis.
            delay(delayMillis)
            if (!predicate(e, i)) {
                throw e
            }
        }
    }
}
