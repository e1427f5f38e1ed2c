/*
 * Maps Stop DTOs to StopOver models, copying location and time plus delay and arrDelay. The
 * connection part converter uses it for a part's stops.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.converter

import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LocationConverter
import de.elnovel.mvgfahrinfo.muenchen.trip.model.StopOver
import de.elnovel.mvgfahrplan.webservices.dto.Stop

object StopoverConverter {

    internal fun convert(stopDto: Stop): StopOver {
        val s = StopOver()
        s.location = LocationConverter.convert(stopDto.location)
        s.time = stopDto.time
        s.delay = stopDto.delay
        s.arrDelay = stopDto.arrDelay
        return s
    }

    /**
     * A null or empty input returns a new empty list; otherwise order is kept.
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
