/*
 * Assigns level values to a path of locations in place, using index ranges from the path
 * descriptions. The method returns nothing and changes only the level fields.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.converter

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrplan.webservices.dto.PathDescription

object LocationPathLevelConverter {
    fun addLevelToLocations(path: List<Location>, pathDescriptions: List<PathDescription>?) {
        if (pathDescriptions == null) {
            return
        } else {
            for (pathDescription in pathDescriptions) {
                val from = pathDescription.from
                val to = pathDescription.to
                for (i in from until to) {
                    if (i >= 0 && i < path.size) {
                        path[i].level = pathDescription.level
                    }
                }
            }
        }
    }
}
