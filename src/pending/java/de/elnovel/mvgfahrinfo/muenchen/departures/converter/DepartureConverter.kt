/*
 * Maps a webservice departure record to the app's Departure model. The time comes from the
 * record's epoch milliseconds and is moved forward by the delay in minutes when one is reported.
 * The transport type is converted from the product, and the line notation and train number are
 * chosen by whether a train type is given. A departure counts as live when the source flags it as
 * live or reports any delay.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures.converter

import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LineConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.TransportationTypeConverter
import de.elnovel.mvgfahrinfo.muenchen.departures.model.Departure
import org.apache.commons.lang3.StringUtils
import java.util.Calendar
import java.util.TimeZone

object DepartureConverter {

    /**
     * Fixed zone for the returned Calendar, so field reads from the departure time give Berlin
     * local time whatever the device zone is.
     */
    val TIME_ZONE: TimeZone = TimeZone.getTimeZone("Europe/Berlin")

    fun toModel(departureWebserviceDto: de.elnovel.mvgfahrplan.webservices.dto.Departure): Departure {
        val departureTime = Calendar.getInstance(TIME_ZONE)
        departureTime.timeInMillis = departureWebserviceDto.departureTime

        // Example: a departure time of 1,000,000 ms with a delay of 3 gives 1,000,000 + 180,000 =
        // 1,180,000 ms. Only the instant is copied back, so the result keeps TIME_ZONE, and a
        // negative delay moves it earlier.
        departureWebserviceDto.delay?.let { delay ->
            val delayedDepartureTime = Calendar.getInstance()
            delayedDepartureTime.timeInMillis = departureWebserviceDto.departureTime
            delayedDepartureTime.add(Calendar.MINUTE, delay)
            departureTime.timeInMillis = delayedDepartureTime.timeInMillis
        }

        val transportType = TransportationTypeConverter.convert(departureWebserviceDto.product)

        // A non-blank trainType becomes the displayed notation and the label moves to trainNumber.
        // Otherwise the label is formatted through LineConverter and trainNumber stays null.
        val lineNotation = if (StringUtils.isNotBlank(departureWebserviceDto.trainType)) {
            departureWebserviceDto.trainType
        } else {
            LineConverter.getLineNotation(departureWebserviceDto.label, transportType)
        }

        val trainNumber: String? = if (StringUtils.isNotBlank(departureWebserviceDto.trainType)) {
            departureWebserviceDto.label
        } else {
            null
        }

        // The live flag checks the delay only for null, so a delay of 0 still marks the departure
        // as live.
        return Departure(departureWebserviceDto.departureId,
            departureTime,
            transportType,
            lineNotation,
            trainNumber,
            departureWebserviceDto.destination,
            departureWebserviceDto.isLive || departureWebserviceDto.delay != null,
            departureWebserviceDto.isSev)
    }
}
