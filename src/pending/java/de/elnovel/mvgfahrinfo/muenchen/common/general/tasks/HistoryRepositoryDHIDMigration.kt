/*
 * Rewrites station history entries whose ids are old numeric divaIds to the station id found in
 * the given map, which is keyed by the parsed integer id.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.tasks

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider

import timber.log.Timber

object HistoryRepositoryDHIDMigration {
    fun migrate(stations: Map<Int, Location>) {
        val items = RepositoryProvider.getHistoryRepo().findLocationHistoryItemByType(Location.LocationType.STATION)
        for (item in items) {
            // ids without ':' are old divaIds and get replaced by the station id
            if (item.isStation && item.id != null && !item.id!!.contains(':')) {
                try {
                    // An id like "1234" is looked up under key 1234, and no match leaves the entry
                    // as is. An id that is not a valid Int, such as "12a" or one beyond Int range,
                    // is logged and skipped.
                    val station = stations[Integer.parseInt(item.id!!)]
                    if (station != null) {
                        item.id = station.id
                        RepositoryProvider.getHistoryRepo().updateLocationHistoryItemId(item)
                    }
                } catch (e: NumberFormatException) {
                    Timber.e(e, "Cannot parse divaId.")
                }

            }
        }
    }
}
