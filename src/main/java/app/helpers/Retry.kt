/*
 * Runs a block up to times attempts, sleeping between failures, then rethrows the last failure;
 * Retry forwards here.
 */
package app.helpers

fun <T> retry(times: Int, delayMillis: Long, block: () -> T): T {
    check(times > 0) { "Retry count must be a positive integer" }
    check(delayMillis > 0) { "Retry delay must be a positive long" }

    var last: Throwable? = null
    repeat(times) {
        try {
            return block()
        } catch (t: Throwable) {
            last = t
            // Sleeps after the final failure too: times=3, delay 100 gives three calls and 300 ms
            // of waiting.
            Thread.sleep(delayMillis)
        }
    }

    throw last ?: IllegalStateException("This should never happen")
}

/** The code also calls [retry] as Retry.retry. */
object Retry {
    fun <T> retry(times: Int, delayMillis: Long, block: () -> T): T = app.helpers.retry(times, delayMillis, block)
}
