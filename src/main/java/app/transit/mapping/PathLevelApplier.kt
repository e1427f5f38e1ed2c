/*
 * Copies the level from each path description onto a run of Locations in the path, changing the
 * given objects in place.
 */
package app.transit.mapping

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrplan.webservices.dto.PathDescription

object PathLevelApplier {

    fun applyPathLevels(
        path: List<Location>,
        pathDescriptions: List<PathDescription>?,
    ) {
        if (pathDescriptions == null) return
        for (desc in pathDescriptions) {
            val from = desc.from
            val to = desc.to
            if (from != null && to != null) {
                // Ranges are half-open, so from=2 and to=5 sets indices 2, 3 and 4. Indices
                // outside the list are skipped.
                for (i in from until to) {
                    if (i >= 0 && i < path.size) {
                        path[i].level = desc.level
                    }
                }
            }
        }
    }
}
