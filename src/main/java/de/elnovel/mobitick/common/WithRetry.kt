/*
 * Runs block up to times attempts and sleeps delayMillis after every failure, including the last
 * one. Once all attempts fail, it rethrows the last error.
 */
package de.elnovel.mobitick.common

internal fun <T> withRetry(times: Int, delayMillis: Long, block: () -> T): T {
    check(times > 0) { "Retry count must be a positive integer" }
    check(delayMillis > 0) { "Retry delay must be a positive long" }

    var error: Throwable? = null
    (1..times).forEach {
        try {
            return block()
        } catch (e: Throwable) {
            error = e
            Thread.sleep(delayMillis)
        }
    }
    throw error ?: IllegalStateException("This should never happen")
}
