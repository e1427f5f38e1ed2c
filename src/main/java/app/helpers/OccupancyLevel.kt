package app.helpers

/** How full a vehicle is expected to be; declaration order runs from unknown to high. */
enum class OccupancyLevel {
    UNKNOWN, LOW, MEDIUM, HIGH;

    companion object {
        /** Two parts joined into one ride are as full as the fuller of them. */
        fun merge(first: OccupancyLevel, second: OccupancyLevel): OccupancyLevel = maxOf(first, second)
    }
}
