package de.elnovel.mvgfahrinfo.muenchen.more.model

/**
 * One tab of the "More" screen as the tab loader stores it: the backend's tab (id, title, icon,
 * HTML content, position, last change in epoch milliseconds) in one language.
 */
class TabDefinition {
    var id: Int = 0
    var title: String? = null
    var icon: String? = null
    var content: String? = null
    var lastModified: Long = 0
    var position: Int = 0
    var language: String? = null
}
