package app.helpers

import de.elnovel.mvgfahrinfo.muenchen.R

/** How full a vehicle is expected to be; declaration order runs from unknown to high. */
enum class OccupancyLevel {
    UNKNOWN, LOW, MEDIUM, HIGH;

    /** The icon of the level; UNKNOWN has none (0). */
    val drawableResource: Int
        get() = when (this) {
            UNKNOWN -> 0
            LOW -> R.drawable.occupancyLow
            MEDIUM -> R.drawable.occupancyMedium
            HIGH -> R.drawable.occupancyHigh
        }

    companion object {
        /** Two parts joined into one ride are as full as the fuller of them. */
        fun merge(first: OccupancyLevel, second: OccupancyLevel): OccupancyLevel = maxOf(first, second)
    }
}
