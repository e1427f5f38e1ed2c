/*
 * Turns a trip connection into readable text built from the calendar-copy string resources.
 * inWords can start with a from–to summary, always adds a newline and a duration line, optionally
 * dated, and then walks the connection parts in order. A transportation part adds a departure
 * block, a vehicle block and an arrival block. A footway part adds its walking duration, plus the
 * departure block when it is the first part and the arrival block when it is the last part.
 * inShortWords returns only the summary. The code needs application.formatter with non-null date
 * and time formats, and it throws NullPointerException when the from, to or part list that it
 * reads is missing.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.util

import android.content.Context

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart

import org.apache.commons.lang3.StringUtils

object ConnectionInWordsTransformer {
    /**
     * Used in place of a vehicle-type word for parts flagged as SEV.
     */
    val SEV_PREFIX = "SEV "
    val NEWLINE = "\n"
    /**
     * Compared against the label after trimming and lowercasing, so the match ignores case.
     */
    val TAXI_LOWERCASE = "taxi"

    fun inWords(connection: Connection, summeryAtTop: Boolean, displayDate: Boolean, application: App): String {
        val sb = StringBuilder()

        // Counts every part, not just footways, so a footway is FIRST only when it is the very
        // first part of the whole connection.
        var partPosition = 0

        if (summeryAtTop) {
            val fromShortenName = connection.from?.let {
                return@let getShortenName(it, application)
            } ?: throw NullPointerException()

            val toShortenName = connection.to?.let {
                return@let getShortenName(it, application)
            } ?: throw NullPointerException()

            sb.append(application.getString(R.string.copy_to_calender_summery,
                    fromShortenName,
                    toShortenName))
        }

        // This newline is appended even when no summary is written, so the text then starts with
        // an empty line.
        sb.append(application.getString(R.string.copy_to_calender_newline))

        sb.append(durationWords(connection, displayDate, application))

        val connectionParts = connection.connectionPartList ?: throw NullPointerException()
        // Parts of any other type add nothing, but they still advance partPosition.
        for (connectionPart in connectionParts) {

            if (connectionPart.connectionPartType == ConnectionPart.ConnectionPartType.TRANSPORTATION) {

                addTrip(connectionPart, sb, application)
            } else if (connectionPart.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY) {

                // For the parts [FOOTWAY, TRANSPORTATION, FOOTWAY], index 0 is FIRST and index 2
                // equals size − 1, so it is LAST. For a single footway part, the FIRST check wins,
                // so no arrival block is written.
                addFootway(connectionPart, if (partPosition == 0)
                    PartPosition.FIRST
                else if (partPosition == connectionParts.size - 1)
                    PartPosition.LAST
                else
                    PartPosition.INTERMEDIATE, sb, application)
            }

            partPosition++
        }
        return sb.toString()
    }


    private fun getShortenName(location: Location, context: Context): String {
        var shortenName: String
        // The current-position case uses the localized "current position" text instead of the
        // location's own shortened name.
        shortenName = if (location.locationType != null && location.locationType === Location.LocationType.CURRENT_POSITION) {
            context.getString(R.string.current_position)
        } else {
            location.shortenName(true)
        }
        return shortenName
    }

    fun inShortWords(connection: Connection, context: Context): String {

        val fromShortenName = connection.from?.let {
            return@let getShortenName(it, context)
        } ?: throw NullPointerException()

        val toShortenName = connection.to?.let {
            return@let getShortenName(it, context)
        } ?: throw NullPointerException()

        return context.getString(R.string.copy_to_calender_summery,
                fromShortenName,
                toShortenName)
    }

    /**
     * Returns the duration text of the connection, prefixed with the departure date if [displayDate] is set.
     */
    private fun durationWords(connection: Connection, displayDate: Boolean, application: App): String {
        val sb = StringBuilder()
        if (displayDate) {
            // The date comes from the real-time departure, and the trailing ", " means the
            // resource gets either "date, " or an empty prefix.
            sb.append(application.formatter!!.dateFormat!!.format(connection.realtimeDeparture))
            sb.append(", ")
        }
        return application.getString(R.string.copy_to_calender_description_duration, sb.toString(), connection.durationInMinutesWithRealtimeData)
    }

    private fun addTrip(transportationPart: ConnectionPart, sb: StringBuilder, application: App) {
        sb.append(application.getString(R.string.copy_to_calender_description_departure_block,
                application.formatter!!.timeFormat!!.format(transportationPart.realtimeDeparture),
                transportationPart.from?.shortenName(true) ?: throw NullPointerException()))

        val transportType = TransportType.byProductString(transportationPart.product)
        val labelLowercase = StringUtils.trimToEmpty(transportationPart.label).toLowerCase()

        // A taxi, detected by its label or its product type, gets only its transport label and a
        // newline, with no destination block.
        if (labelLowercase.contains(TAXI_LOWERCASE) || transportType === TransportType.TAXI) {
            sb.append(getTransportLabel(transportationPart, application) + NEWLINE)
        } else {
            sb.append(application.getString(R.string.copy_to_calender_description_transport_block,
                    getTransportLabel(transportationPart, application),
                    transportationPart.destination))
        }

        sb.append(application.getString(R.string.copy_to_calender_description_arrival_block,
                application.formatter!!.timeFormat!!.format(transportationPart.realtimeArrival),
                transportationPart.to?.shortenName(true) ?: throw NullPointerException()))
    }

    /**
     * Builds an optional type word followed by the label. For example, a BUS part with label "100"
     * gives the bus word, a space and "100", and an SEV part gives "SEV " plus the label whatever
     * its product is. A product with no known TransportType gives the bare label.
     */
    private fun getTransportLabel(transportationPart: ConnectionPart, context: Context): String {
        val stringBuilder = StringBuilder()
        if (transportationPart.isSev) {
            stringBuilder.append(SEV_PREFIX)
        } else {
            val transportType = TransportType.byProductString(transportationPart.product)
            if (transportType != null) {
                when (transportType) {
                    TransportType.BUS -> {
                        stringBuilder.append(context.getString(R.string.means_of_transport_bus)).append(" ")
                    }
                    TransportType.NACHTBUS -> {
                        stringBuilder.append(context.getString(R.string.means_of_transport_night_bus)).append(" ")
                    }
                    TransportType.TRAM -> {
                        stringBuilder.append(context.getString(R.string.means_of_transport_tram)).append(" ")
                    }
                    TransportType.NACHTTRAM -> {
                        stringBuilder.append(context.getString(R.string.means_of_transport_night_tram)).append(" ")
                    }
                    TransportType.TAXI -> {
                        stringBuilder.append(context.getString(R.string.means_of_transport_taxi)).append(" ")
                    }
                    TransportType.ZUG -> {
                        stringBuilder.append(context.getString(R.string.means_of_transport_train)).append(" ")
                        // For trains the train type goes right after the word and a space, and the
                        // label is appended directly after it with no separator.
                        val train_type = transportationPart.trainType
                        if (StringUtils.isNotBlank(train_type)) {
                            stringBuilder.append(train_type)
                        }
                    }
                    else -> {
                        // Other known types print their product string in upper case, followed
                        // directly by the label.
                        val productString = transportationPart.product ?: throw NullPointerException()
                        stringBuilder.append(productString.toUpperCase())
                    }
                }
            }
        }
        stringBuilder.append(transportationPart.label)
        return stringBuilder.toString()
    }

    /**
     * Appends the footway duration; the first footway also gets the departure, the last one the arrival.
     */
    private fun addFootway(footwayPart: ConnectionPart, partPosition: PartPosition, sb: StringBuilder, application: App) {
        if (partPosition === PartPosition.FIRST) {
            sb.append(application.getString(R.string.copy_to_calender_description_departure_block,
                    application.formatter!!.timeFormat!!.format(footwayPart.realtimeDeparture),
                    footwayPart.from?.shortenName(true) ?: throw NullPointerException()))
        }
        // Every footway adds its duration, whatever its position.
        sb.append(application.getString(R.string.copy_to_calender_description_footway_block,
                footwayPart.calculateConnectionDurationInMinutes()))
        if (partPosition === PartPosition.LAST) {
            sb.append(application.getString(R.string.copy_to_calender_description_arrival_block,
                    application.formatter!!.timeFormat!!.format(footwayPart.realtimeArrival),
                    footwayPart.to?.shortenName(true) ?: throw NullPointerException()))
        }
    }

    /**
     * Tells addFootway which of the departure and arrival blocks to add around the footway
     * duration.
     */
    private enum class PartPosition {
        FIRST, LAST, INTERMEDIATE
    }
}
