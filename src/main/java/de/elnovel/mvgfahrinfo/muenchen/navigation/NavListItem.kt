/*
 * Serializable drawer menu entry with a target screen id, display flags and mutable badge text.
 */
package de.elnovel.mvgfahrinfo.muenchen.navigation

import java.io.Serializable

class NavListItem(val title: String, val icon: String?, val html5NavigationId: String?, val isMobileshop: Boolean, val isHeader: Boolean) :
    Serializable {
    internal var badge: String? = null
}
