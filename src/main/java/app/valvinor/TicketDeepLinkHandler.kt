/*
 * Deep-link handler for URIs under the "ticket" prefix: every such URI opens the mobile ticketing
 * screen, whatever else it holds, and the handler returns false.
 */
package app.valvinor

import android.app.Activity
import android.content.Context
import android.net.Uri
import deeplink.UriHandler
import navigation.ScreenNavigator

class TicketDeepLinkHandler(context: Context) : UriHandler(context) {
    override val pathPrefix: String
        get() = "ticket"

    override fun handle(uri: Uri, activity: Activity): Boolean {
        ScreenNavigator.openMobileTicketing(activity)
        return false
    }
}
