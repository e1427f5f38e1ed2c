package deeplink

import android.app.Activity
import android.content.Context
import android.net.Uri
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import timber.log.Timber

abstract class UriHandler internal constructor(context: Context) {
    private val host: String

    init {
        // The host is read from resources once, when the handler is constructed.
        host = context.getResources().getString(R.string.deepLinkHost)
    }

    /**
     * Checks if the given [Uri] belongs to this handler.
     * @param uri to check
     * @return true if it belongs to this handler
     */
    fun matches(uri: Uri?): Boolean {
        // A URI without a host or a path never matches.
        if (uri == null ||
            uri.getHost() == null ||
            uri.getPath() == null
        ) {
            return false
        }

        // There are two accepted forms: the host equals the prefix itself, or the host is the
        // configured deep link host and the path starts with "/" plus the prefix.
        if (uri.getHost().equals(pathPrefix) ||
            (uri.getHost().equals(host) &&
                    uri.getPath()!!.startsWith("/$pathPrefix"))
        ) {
            return true
        }

        return false
    }

    /**
     * @return The path prefix for this handler
     */
    abstract val pathPrefix: String

    /**
     * Handles the given [Uri].
     * @param uri to handle
     * @param activity calling this
     * @return true if this can handle the given [Uri]
     */
    abstract fun handle(uri: Uri, activity: Activity): Boolean

    protected fun parseLocation(poiStr: String): Location? {
        val location = Location()
        val indexOpeningBracket = poiStr.indexOf('[')
        val indexClosingBracket = poiStr.indexOf(']')
        // The name must be non-empty and the brackets must be in order. For example,
        // "Marienplatz[48.13;11.57]" gives the name "Marienplatz", latitude 48.13 and longitude
        // 11.57.
        if (indexOpeningBracket > 0 && indexClosingBracket > indexOpeningBracket) {
            val name = poiStr.substring(0, indexOpeningBracket)
            val coords = poiStr.substring(indexOpeningBracket + 1, indexClosingBracket)

            location.name = name
            // Trailing empty parts are dropped. Fewer than two parts gives null, and any parts
            // after the second are ignored.
            val coordParts = coords.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (coordParts.size > 1) {
                try {
                    location.latitude = coordParts[0].toDouble()
                    location.longitude = coordParts[1].toDouble()
                } catch (nfe: NumberFormatException) {
                    // If parseDouble throws a NumberFormatException, return null
                    Timber.e(nfe, "Cannot parse positional data from POI string $poiStr $coords")
                    return null
                }
                return location
            }
        }
        return null
    }
}
