/*
 * Maps a one-based number to one of twenty fixed drawable resources, so callers can store a small
 * number in place of a resource id.
 */
package app.departures

import de.elnovel.mvgfahrinfo.muenchen.R

object IconIds {
    /**
     * Holds icon_1 to icon_20 in order, so getIconRes(3) yields icon_3, while 0 or 21 yield
     * icon_1.
     */
    private val iconIds = listOf(
        R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3, R.drawable.icon_4, R.drawable.icon_5,
        R.drawable.icon_6, R.drawable.icon_7, R.drawable.icon_8, R.drawable.icon_9, R.drawable.icon_10,
        R.drawable.icon_11, R.drawable.icon_12, R.drawable.icon_13, R.drawable.icon_14, R.drawable.icon_15,
        R.drawable.icon_16, R.drawable.icon_17, R.drawable.icon_18, R.drawable.icon_19, R.drawable.icon_20
    )

    // Indices are 1-based; out-of-range indices fall back to the first icon
    fun getIconRes(index: Int): Int = iconIds[if (index > 0 && index <= iconIds.size) index - 1 else 0]
}
