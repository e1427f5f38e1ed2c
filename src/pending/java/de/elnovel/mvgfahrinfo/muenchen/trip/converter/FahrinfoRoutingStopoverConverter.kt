/*
 * Maps Stop DTOs to StopOver models, copying only location and time. The list method converts each
 * entry in order.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.converter

import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LocationConverter
import de.elnovel.mvgfahrinfo.muenchen.trip.model.StopOver
import de.elnovel.mvgfahrplan.webservices.dto.Stop

object FahrinfoRoutingStopoverConverter {

    internal fun convert(stopDto: Stop): StopOver {
        val s = StopOver()
        s.location = LocationConverter.convert(stopDto.location)
        s.time = stopDto.time
        return s
    }

    /**
     * A null or empty input returns a new empty list, never null.
     */
    internal fun convertList(stopDtoList: List<Stop>?): List<StopOver> {
        val stopList: MutableList<StopOver> = ArrayList()
        if (stopDtoList == null || stopDtoList.isEmpty()) {
            return stopList
        }
        for (stop in stopDtoList) {
            stopList.add(convert(stop))
        }
        return stopList
    }

}
