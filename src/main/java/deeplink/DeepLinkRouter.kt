package deeplink

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.net.Uri
import departure3.DepartureLinkHandler
import app.valvinor.TicketDeepLinkHandler
import trip.history.ConnectionDeepLinkHandler
import java.util.Arrays

/**
 * Creates the registered deep link listeners and distributes the links
 * @property handlers the registered [UriHandler]
 * @constructor Creates a router
 */
class DeepLinkRouter
/**
 * Use [Factory] to create an instance of this in your production code.
 * @param uriHandlers the registered [UriHandler]
 */
protected constructor(vararg uriHandlers: UriHandler) {
    private val handlers: MutableCollection<UriHandler>

    init {
        // Arrays.asList returns a fixed-size list, so add or remove throws
        // UnsupportedOperationException.
        this.handlers = Arrays.asList(*uriHandlers)
    }

    /**
     * Iterates over all registered handlers and tries to find the correct one.
     * @param uri given by system
     * @return false if a matching handler could not handle the [Uri], true otherwise
     */
    fun route(uri: Uri, activity: Activity): Boolean {
        // Handlers are tried in registration order. The first matching handler that handles the URI
        // ends routing, and no match at all still returns true.
        for (uriHandler in handlers) {
            if (!uriHandler.matches(uri)) {
                continue
            }
            if (uriHandler.handle(uri, activity)) {
                return true
            }
            // The first matching handler that returns false stops routing, so later handlers never
            // see the URI.
            trackDeepLinkErrorToGC(uri)
            // If the deep link URI has been recognized, but was not handled correctly (invalid data?), return false
            return false
        }
        return true
    }

    private fun trackDeepLinkErrorToGC(uri: Uri) {
        Analytics.trackEvent("app_start_deeplink", "link", uri.toString())
    }

    companion object Factory {
        /**
         * The order of these arguments is the order in which route tries the handlers.
         */
        fun create(context: Context): DeepLinkRouter {
            return DeepLinkRouter(
                ConnectionDeepLinkHandler(context),
                DepartureLinkHandler(context),
                TicketDeepLinkHandler(context)
            )
        }
    }
}
