package app.departures

import app.resourceids.Drawables

object IconIds {
    /**
     * For example, getIconRes(20) gives icon_20, while getIconRes(0) and getIconRes(21) both give
     * icon_1.
     */
    private val iconIds = listOf(
        Drawables.icon_1, Drawables.icon_2, Drawables.icon_3, Drawables.icon_4, Drawables.icon_5,
        Drawables.icon_6, Drawables.icon_7, Drawables.icon_8, Drawables.icon_9, Drawables.icon_10,
        Drawables.icon_11, Drawables.icon_12, Drawables.icon_13, Drawables.icon_14, Drawables.icon_15,
        Drawables.icon_16, Drawables.icon_17, Drawables.icon_18, Drawables.icon_19, Drawables.icon_20
    )

    // Indices are 1-based; out-of-range indices fall back to the first icon
    fun getIconRes(index: Int): Int = iconIds[if (index > 0 && index <= iconIds.size) index - 1 else 0]
}
