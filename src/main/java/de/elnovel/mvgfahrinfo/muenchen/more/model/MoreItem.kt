package de.elnovel.mvgfahrinfo.muenchen.more.model

/**
 * More Item
 *
 * Data model for section, web-link, and internal nav items.
 */
sealed class MoreItem {
    /**
     * Sections carry no action; only LinkItem and NavItem rows get a click handler.
     */
    data class Section(
        val text: String,
    ) : MoreItem()

    data class LinkItem(
        val text: String,
        val url: String,
        val iconGlyph: String? = null,
    ) : MoreItem()

    data class NavItem(
        val text: String,
        val id: String,
        val iconGlyph: String? = null,
    ) : MoreItem()
}
