package de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars

import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import java.util.Calendar
import java.util.Date

/**
 * Computes the time range for connection bar rendering.
 */
object ConnectionBarTimes {

    private val MINUTE_MILLIS = 60_000L

    /**
     * Time range that bars are rendered within.
     *
     * @property start shared start clock position; leftmost boundary for all bars
     * @property end end clock position; rightmost boundary for all bars
     */
    class TimeRange(val start: Date, val end: Date)

    /**
     * Floors the given departure to a multiple of 10 minutes.
     */
    fun roundDeparture(primalDeparture: Date): Date {
        return floorToTenMinutes(primalDeparture)
    }

    /**
     * Computes the TimeRange that the timeline will render over.
     *
     * Start is the rounded earliest departure and end is computed as 10 minutes after the floored arrival of the last connection.
     *
     * @param connectionList connections to render
     * @return the [TimeRange] based on the given connections
     */
    fun computeTimeRange(connectionList: List<Connection>): TimeRange {
        if (connectionList.isEmpty()) {
            // An empty list yields a zero-width range at the current time.
            return TimeRange(Date(), Date())
        }
        val minDeparture = connectionList
            .map { it.realtimeDeparture ?: Date() }
            .minOrNull() ?: Date()
        val maxArrival = connectionList
            .map { it.realtimeArrival ?: Date() }
            .maxOrNull() ?: Date()
        return TimeRange(start = roundDeparture(minDeparture), end = addBufferAfter(maxArrival))
    }

    // Floors the last arrival to a multiple of 10 minutes and adds 10 minutes.
    private fun addBufferAfter(lastArrival: Date): Date {
        val endDate = floorToTenMinutes(lastArrival)
        // Since floor <= arrival < floor + 10 minutes, the end always lies after the arrival, e.g.
        // 14:37 gives 14:30, then 14:40.
        endDate.time += MINUTE_MILLIS * 10
        return endDate
    }

    // Sets time to one that is rounded down to next multiple of 10 (e.g. 01:59:24 to 01:50:00)
    private fun floorToTenMinutes(time: Date): Date {
        // Flooring uses the default time zone's local minutes.
        val calendar = Calendar.getInstance()
        calendar.time = time
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val minute = calendar.get(Calendar.MINUTE)
        if (minute < 10) {
            calendar.set(Calendar.MINUTE, 0)
        } else {
            // For minutes 10 to 59 the first digit plus "0" is the floor, e.g. 47 becomes "40".
            calendar.set(Calendar.MINUTE, (minute.toString().substring(0, 1) + "0").toInt())
        }
        return calendar.time
    }
}
