package app.helpers

/**
 * How full a vehicle or stop is; UNKNOWN when no forecast is given.
 */
enum class OccupancyLevel {
    UNKNOWN, LOW, MEDIUM, HIGH
}
