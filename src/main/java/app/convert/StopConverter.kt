/*
 * Converts DTO stops into StopOver objects, keeping input order and copying location, time, delay
 * and arrival delay for each stop.
 */
package app.convert

import app.transit.mapping.LocationMapper
import de.elnovel.mvgfahrinfo.muenchen.trip.model.StopOver
import de.elnovel.mvgfahrplan.webservices.dto.Stop

object StopConverter {
    fun convertStops(stopDtoList: List<Stop>?): List<StopOver> {
        val stops: MutableList<StopOver> = ArrayList()
        // Null or empty input returns an empty mutable list, never null.
        if (stopDtoList != null && !stopDtoList.isEmpty()) {
            for (stopDto in stopDtoList) {
                stops.add(convertStop(stopDto))
            }
        }
        return stops
    }

    fun convertStop(stopDto: Stop): StopOver {
        val stop = StopOver()
        stop.location = LocationMapper.fromPlanLocation(stopDto.location)
        stop.time = stopDto.time
        stop.delay = stopDto.delay
        stop.arrDelay = stopDto.arrDelay
        return stop
    }
}
