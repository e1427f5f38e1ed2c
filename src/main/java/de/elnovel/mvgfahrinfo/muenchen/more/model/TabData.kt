/*
 * Derives in-app navigation entries from the tab's content string: each known flag found in
 * content adds one NavItem, with localized text and icon glyph taken from resources.
 */
package de.elnovel.mvgfahrinfo.muenchen.more.model

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.R

data class TabData(
    val title: String = "",
    val icon: String = "",
    val content: String = "",
    val language: String,
) {
    /**
     * The order is fixed, diagrams then feedback; content holding both flags gives two items, and
     * neither gives an empty list.
     */
    fun staticItems(context: Context): List<MoreItem> {
        val items = mutableListOf<MoreItem>()

        // contains matches the flag anywhere as a substring, so content need not equal the flag
        // exactly.
        if (content.contains(SHOW_DIAGRAMS)) {
            items.add(
                MoreItem.NavItem(
                    text = context.getString(R.string.tile_network_plans_title),
                    id = "network",
                    iconGlyph = context.getString(R.string.fa_route),
                )
            )
        }

        if (content.contains(SHOW_FEEDBACK)) {
            items.add(
                MoreItem.NavItem(
                    text = context.getString(R.string.tile_feedback_title),
                    id = "feedback",
                    iconGlyph = context.getString(R.string.fa_smile_wink),
                )
            )
        }

        return items
    }

    companion object {
        const val SHOW_DIAGRAMS = "showNetzplaene"
        const val SHOW_FEEDBACK = "showFeedback"
    }
}
