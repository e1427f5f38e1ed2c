package app.analytics

import timber.log.Timber

/**
 * Usage events; each is written to the log.
 */
object Analytics {
    fun trackEvent(event: String, key: String, value: String) {
        Timber.i("event %s: %s=%s", event, key, value)
    }
}
