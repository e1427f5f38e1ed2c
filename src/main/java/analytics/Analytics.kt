package analytics

import android.content.Context
import timber.log.Timber

/**
 * The app's usage tracking (screens, events, search terms). The code calls it as Analytics (in
 * analytics, app.analytics and tracking) and as EventTracker. The tracking service itself is not
 * rebuilt here: while the user has allowed tracking ([configure]), each call is written to the log.
 */
object Analytics {
    private var enabled = false

    /** Tracking follows the user's consent; the logging level is kept as the app stores it. */
    fun configure(context: Context, loggingLevel: Int, trackingEnabled: Boolean) {
        enabled = trackingEnabled
    }

    fun trackScreen(path: String) {
        if (enabled) Timber.tag(TAG).i("screen %s", path)
    }

    fun trackEvent(category: String, action: String? = null, name: String? = null) {
        if (enabled) Timber.tag(TAG).i("event %s / %s / %s", category, action, name)
    }

    fun logSearchTerm(term: String) {
        if (enabled) Timber.tag(TAG).i("search %s", term)
    }

    private const val TAG = "Analytics"
}
