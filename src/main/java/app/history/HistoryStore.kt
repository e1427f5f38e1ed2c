package app.history

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem

/**
 * Storage for location and trip history; insert and the favourite changes return the stored item,
 * or null when no row matched.
 */
interface HistoryStore {
    fun insert(historyItem: HistoryItem): HistoryItem?
    fun update(historyItemAlreadyInList: HistoryItem)
    fun remove(historyItem: HistoryItem): Boolean
    fun addFavorite(historyItem: HistoryItem): HistoryItem?
    fun removeFavorite(historyItem: HistoryItem): HistoryItem?
    fun validate(): Int

    /**
     * The vararg lets one call cover several location types.
     */
    fun findLocationHistory(vararg locationType: Location.LocationType): List<LocationHistoryItem>
    fun getTripHistoryItems(): List<TripHistoryItem>
}
