/*
 * Copies every location history item except the current position into a new list. It holds the
 * source's lock while iterating, so concurrent adds or replacements wait.
 */
package app.transit

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import kotlin.concurrent.withLock

fun HistoryList<LocationHistoryItem>.withoutCurrentPosition(): HistoryList<HistoryItem> {

    val result = HistoryList<HistoryItem>()

    this.getLock().withLock {
        this.getItems().forEach {
            if (it.locationType != Location.LocationType.CURRENT_POSITION)
                result.add(it)
        }
    }

    return result
}
