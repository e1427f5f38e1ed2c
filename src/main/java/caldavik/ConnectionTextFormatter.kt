/*
 * Builds display texts for a trip connection: relative departure labels, a route title and a
 * description with one block per part. formatConnectionText drives the main path: an optional
 * title, a header with duration and fare rings, then transport and footway parts in list order.
 * Each is appended to one shared StringBuilder through string resources. Relative times switch
 * from minutes to hours at 60 minutes and to calendar-day labels at 1440 minutes.
 */
package caldavik

import android.content.Context
import resources.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import java.text.DateFormat
import java.util.Calendar
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MINUTE
import java.util.Calendar.SECOND
import java.util.Date
import java.util.Locale

object ConnectionTextFormatter {
    fun formatDuration(minutes: Number): String {
        // Splits minutes into hours and zero-padded minutes, so 125 becomes 2:05 and 60 becomes
        // 1:00.
        return String.format("%d:%02d", minutes.toInt() / 60, minutes.toInt() % 60)
    }

    fun formatDepartureTime(departureTime: Date, now: Date, context: Context, dateFormat: DateFormat): String {
        // Gives whole minutes until departure, truncated toward zero. So 90 seconds ahead gives 1,
        // and 30 seconds past gives 0, which is treated as upcoming.
        val duration = (((departureTime.time - now.time) / 1000) / 60)

        if (duration < 0) {
            // The value is negated so the past branch also works with a positive count.
            return formatPastTime(-duration, departureTime, now, context, dateFormat)
        }

        return formatUpcomingTime(duration, departureTime, now, context, dateFormat)
    }

    private fun formatUpcomingTime(minutes: Long, departureTime: Date, now: Date, context: Context, dateFormat: DateFormat): String {
        // Under 24 hours the label is relative. From 0 to 59 it counts minutes, and from 60 to
        // 1439 it shows h:mm hours.
        return if (minutes < 1440) {
            if (minutes > 59) {
                context.getString(R.string.in_x_hours, formatDuration(minutes))
            } else {
                context.getString(R.string.in_x_min, minutes)
            }
        } else {
            // At 24 hours or more, a departure on the next calendar day shows tomorrow, and
            // anything later shows the caller's date format. Example: now is 23:00 and the
            // departure is 1470 minutes on, at 23:30 the next day, giving 1 and tomorrow. At 1510
            // minutes the departure is 00:10 two days on, giving 2 and a date.
            if (daysBetween(departureTime, now) == 1) {
                context.getString(R.string.tomorrow)
            } else {
                dateFormat.format(departureTime)
            }
        }
    }

    private fun formatPastTime(minutes: Long, departureTime: Date, now: Date, context: Context, dateFormat: DateFormat): String {
        return if (minutes < 1440) {
            if (minutes > 59) {
                context.getString(R.string.x_hours_ago, formatDuration(minutes))
            } else {
                context.getString(R.string.x_min_ago, minutes)
            }
        } else {
            // This mirrors the upcoming case with the arguments swapped, so a departure one
            // calendar day back gives 1 and shows yesterday.
            if (daysBetween(now, departureTime) == 1) {
                context.getString(R.string.yesterday)
            } else {
                dateFormat.format(departureTime)
            }
        }
    }

    private fun appendTransportPart(transportationPart: ConnectionPart, builder: StringBuilder, application: App) {

        // The departure line is written only when a realtime departure exists, and from is then
        // asserted non-null.
        transportationPart.realtimeDeparture?.let {
            builder.append(application.getString(R.string.x_from_name, application.formatters.dateTimeFormat.format(it), transportationPart.from!!.shortenName(true)))
        }

        val transportType = TransportType.findByProduct(transportationPart.product)
        val label = transportationPart.label?.trim() ?: ""
        Locale.getDefault().also {
            // A taxi, detected by its label text in the default locale or by its product type,
            // gets only its product label and a newline, with no destination.
            if (label.lowercase(it).contains("taxi") || transportType == TransportType.TAXI) {
                builder.append(productLabel(transportationPart, application)).append("\n")
            } else {
                builder.append(application.getString(R.string.x_to_destination, productLabel(transportationPart, application), transportationPart.destination))
            }
        }

        // The arrival line is written only with a realtime arrival, and to is then asserted
        // non-null.
        transportationPart.realtimeArrival?.let {
            builder.append(application.getString(R.string.line_display_p_20_params, application.formatters.dateTimeFormat.format(it), transportationPart.to!!.shortenName(true)))
        }
    }

    private fun formatConnectionHeader(connection: Connection, displayDate: Boolean, application: App): String {
        val builder = StringBuilder()

        if (displayDate) {
            connection.realtimeDeparture?.also { departureDate ->
                builder.append(application.formatters.timeFormat.format(departureDate))
            }
        }

        // Both format resources receive the same three arguments: the departure time (or an empty
        // string), the realtime duration and the ring text. The choice depends only on whether any
        // ring is known.
        return application.getString(
                if (connection.ringFrom == null && connection.ringTo == null) R.string.p_5 else R.string.p_7,
                builder.toString(),
                connection.durationInMinutesWithRealtimeData,
                formatRingZones(connection, application))
    }

    /**
     * Only hour, minute and second are cleared and milliseconds stay. The rounding in daysBetween
     * absorbs that.
     */
    private fun startOfDay(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(HOUR_OF_DAY, 0)
        calendar.set(MINUTE, 0)
        calendar.set(SECOND, 0)
        return calendar
    }

    private fun formatRingZones(connection: Connection, application: App): String {
        return when {
            connection.ringFrom == null && connection.ringTo == null -> {
                application.getString(R.string.unknown)
            }
            // Different rings give a range such as "M - 2". If only one ring is null, that side is
            // empty, for example "3 - ".
            connection.ringFrom != connection.ringTo -> {
                ring(connection.ringFrom) + " - " + ring(connection.ringTo)
            }
            else -> {
                ring(connection.ringFrom)
            }
        }
    }

    // Number of calendar days between the two dates, rounded to whole days
    private fun daysBetween(date1: Date, date2: Date): Int {
        val difference = startOfDay(date1).timeInMillis - startOfDay(date2).timeInMillis
        // Dividing by the milliseconds per day and rounding lets a 23- or 25-hour day across a
        // clock change still count as 1. The result is positive when date1 is the later date.
        return Math.round(difference / 8.64E7).toInt()
    }

    private fun locationLabel(location: Location, context: Context): String {
        // The current position shows a fixed label instead of a location name.
        return if (location.locationType !== null && location.locationType === Location.LocationType.CURRENT_POSITION) {
            context.getString(R.string.your_position)
        } else location.shortenName(true)
    }

    private enum class PartPosition {
        FIRST,
        LAST,
        INTERMEDIATE
    }

    /**
     * A transport part already prints its own times. So a walk prints its departure line only when
     * it is first and its arrival line only when it is last, and a middle walk shows just its
     * duration.
     */
    private fun appendFootwayPart(footwayPart: ConnectionPart, partPosition: PartPosition, builder: StringBuilder, application: App) {
        if (partPosition === PartPosition.FIRST) {
            footwayPart.realtimeDeparture?.let {
                builder.append(application.getString(R.string.x_from_name, application.formatters.dateTimeFormat.format(it), footwayPart.from!!.shortenName(true)))
            }
        }

        builder.append(application.getString(R.string.line_display_representation_footway, footwayPart.calculateConnectionDurationInMinutes()))

        if (partPosition === PartPosition.LAST) {
            footwayPart.realtimeArrival?.let {
                builder.append(application.getString(R.string.line_display_p_20_params, application.formatters.dateTimeFormat.format(it), footwayPart.to!!.shortenName(true)))
            }
        }
    }

    fun formatRouteTitle(connection: Connection, context: Context): String {
        val from = connection.from
        val to = connection.to
        return context.getString(R.string.route_title_tristate, locationLabel(from!!, context), locationLabel(to!!, context))
    }

    fun formatConnectionText(connection: Connection, summeryAtTop: Boolean, displayDate: Boolean, application: App): String {
        val connectionString = StringBuilder()
        if (summeryAtTop) {
            // The title is built here as in formatRouteTitle, but resources come from the
            // application, and both ends are asserted non-null.
            connectionString.append(application.getString(R.string.route_title_tristate, locationLabel(connection.from!!, application), locationLabel(connection.to!!, application)))
        }
        connectionString.append(application.getString(R.string.route))
        connectionString.append(formatConnectionHeader(connection, displayDate, application))
        // The part list is asserted non-null. Parts of any type other than transportation or
        // footway are skipped.
        connection.connectionPartList!!.let {
            for (i in it.indices) {
                val part = it[i]

                if (part.connectionPartType === ConnectionPart.ConnectionPartType.TRANSPORTATION) {
                    appendTransportPart(part, connectionString, application)
                } else if (part.connectionPartType === ConnectionPart.ConnectionPartType.FOOTWAY) {
                    // The position is the index in the whole list, transport parts included. Index
                    // 0 is checked first, so a single footway part counts as FIRST and gets no
                    // arrival line.
                    val partPosition = when (i) {
                        0 -> PartPosition.FIRST
                        it.size - 1 -> PartPosition.LAST
                        else -> PartPosition.INTERMEDIATE
                    }
                    appendFootwayPart(part, partPosition, connectionString, application)
                }
            }
        }
        return connectionString.toString()
    }

    private fun productLabel(transportationPart: ConnectionPart, context: Context): String {
        val product = StringBuilder()

        // Replacement service parts get a fixed SEV prefix instead of a product name.
        if (transportationPart.isSev) {
            product.append("SEV ")
        } else {
            when (TransportType.findByProduct(transportationPart.product)) {
                TransportType.BUS -> product.append(context.getString(R.string.linename_bus))
                        .append(" ")
                TransportType.NACHTBUS -> product.append(context.getString(R.string.linename_nachtbus))
                        .append(" ")
                TransportType.TRAM -> product.append(context.getString(R.string.linename_tram))
                        .append(" ")
                TransportType.NACHTTRAM -> product.append(context.getString(R.string.linename_nachttram))
                        .append(" ")
                TransportType.TAXI -> product.append(context.getString(R.string.linename_taxi))
                        .append(" ")
                // For trains, a non-blank train type follows the train name and space, and the
                // label is then appended with no separator.
                TransportType.ZUG -> {
                    product.append(context.getString(R.string.linename_zug)).append(" ")
                    val trainType = transportationPart.trainType
                    if (trainType != null && trainType.isNotBlank()) {
                        product.append(trainType)
                    }
                }
                // An unknown product type adds nothing, so only the label appears. Other types
                // print the raw product in the default locale's upper case.
                null -> {}
                else -> product.append(transportationPart.product!!.uppercase(Locale.getDefault()))
            }
        }

        product.append(transportationPart.label)

        return product.toString()
    }

    // Zone 0 is shown as the "M" zone
    private fun ring(ring: Int?): String {
        // Null gives an empty string, so a missing side vanishes from the ring text.
        return when (ring) {
            null -> {
                ""
            }
            0 -> {
                "M"
            }
            else -> {
                ring.toString()
            }
        }
    }

}
