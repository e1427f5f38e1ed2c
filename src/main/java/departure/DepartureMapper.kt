/*
 * Converts one departure from the routing webservice into the app's Departure model in a single
 * pass. Most fields are copied as they are, while a few are derived: the departure time becomes a
 * Berlin-zone Calendar, and the label, delay flag, first message and occupancy level are worked
 * out from the DTO. Occupancy goes through the private helper, which maps it by enum name.
 */
package departure

import app.helpers.OccupancyLevel
import app.transit.mapping.LineConverter
import app.transit.mapping.TransportTypeMapper
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Occupancy
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Departure as DepartureWebserviceDto
import de.elnovel.mvgfahrinfo.muenchen.departures.model.Departure
import java.util.Calendar
import java.util.TimeZone

object DepartureMapper {
    private val berlinZone = TimeZone.getTimeZone("Europe/Berlin")

    private fun toOccupancyLevel(
        occupancy: Occupancy,
    ) = try {
        // Matches by constant name, so an Occupancy with no same-named OccupancyLevel throws here
        // and becomes UNKNOWN instead of failing the whole mapping.
        OccupancyLevel.valueOf(occupancy.name)
    } catch (iae: IllegalArgumentException) {
        OccupancyLevel.UNKNOWN
    }

    fun toDeparture(
        departureWebserviceDto: DepartureWebserviceDto,
    ): Departure {
        // Ends up holding the realtime departure instant (epoch millis) in the Berlin zone, not
        // the current time.
        val now = Calendar.getInstance(berlinZone)
        now.timeInMillis = departureWebserviceDto.realtimeDepartureTime
        val transportType = TransportTypeMapper.fromRoutingType(departureWebserviceDto.transportType)
        val label = if (departureWebserviceDto.trainType.isNotBlank()) {
            // in case of a train we show the train type
            departureWebserviceDto.trainType
        } else {
            LineConverter.normalizeLabel(departureWebserviceDto.label, transportType)
        }
        // The line label is kept separately only when the train type replaced it above; otherwise
        // this is null.
        val originalLabel = if (departureWebserviceDto.trainType.isNotBlank()) {
            departureWebserviceDto.label
        } else null

        val transportDestination = departureWebserviceDto.destination
        // Depends only on whether a delay value is present, so a reported delay of 0 still sets
        // the flag.
        val delayed = departureWebserviceDto.delayInMinutes != null
        val sev = departureWebserviceDto.sev
        val platformNumber = departureWebserviceDto.stopPositionNumber
        // Only the first message is kept; an empty list gives null.
        val messages = departureWebserviceDto.messages.firstOrNull()
        val occupancy = toOccupancyLevel(departureWebserviceDto.occupancy)
        val networkDisruptionHash = departureWebserviceDto.bannerHash
        val station = departureWebserviceDto.network

        return Departure(
            now,
            transportType,
            label,
            originalLabel,
            transportDestination,
            delayed,
            sev,
            platformNumber,
            messages,
            occupancy,
            networkDisruptionHash,
            station
        )
    }
}
