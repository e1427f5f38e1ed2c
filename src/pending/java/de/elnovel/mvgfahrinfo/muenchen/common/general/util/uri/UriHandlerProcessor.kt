package de.elnovel.mvgfahrinfo.muenchen.common.general.util.uri

import android.app.Activity
import android.content.Context
import android.net.Uri

import de.elnovel.mvgfahrinfo.muenchen.departures.DeparturesUriHandler
import de.elnovel.mvgfahrinfo.muenchen.mobileshop.TickeosUriHandler
import de.elnovel.mvgfahrinfo.muenchen.trip.TripUriHandler

/**
 * Processor, that is responsible for all the [UriHandler] available.
 *
 */
class UriHandlerProcessor protected constructor(vararg uriHandlers: UriHandler) {

    private val uriHandlerCollection: Collection<UriHandler> = listOf(*uriHandlers)

    /**
     * Passes the passed [Uri] to every responsible [UriHandler] until one of them fails.
     *
     * @param uri the uri to handle
     * @param activity the calling activity
     * @return false if a responsible handler failed, true otherwise
     */
    fun process(uri: Uri, activity: Activity): Boolean {
        // Handlers run in construction order, and every responsible handler runs, not just the
        // first. The first failure stops the loop and skips the rest. A URI that no handler
        // accepts still yields true.
        for (uriHandler in uriHandlerCollection) {
            if (uriHandler.isResponsible(uri) && !uriHandler.handle(uri, activity)) {
                return false
            }
        }
        return true
    }

    companion object {
        fun createWithAllKnownUriHandlers(context: Context): UriHandlerProcessor {
            // This order decides which handler sees a URI first.
            return UriHandlerProcessor(
                    TripUriHandler(context),
                    TickeosUriHandler(context),
                    DeparturesUriHandler(context)
            )
        }
    }
}
