package app.history

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem

/**
 * Storage for location and trip history; insert, update and delete each return a HistoryItem.
 */
interface HistoryStore {
    fun insert(historyItem: HistoryItem): HistoryItem
    fun update(historyItem: HistoryItem): HistoryItem
    fun delete(historyItem: HistoryItem): HistoryItem
    fun contains(historyItem: HistoryItem): Boolean
    fun updateExisting(historyItemAlreadyInList: HistoryItem)
    fun count2(): Int

    /**
     * The vararg lets one call cover several location types.
     */
    fun findLocationHistory(vararg locationType: Location.LocationType): List<LocationHistoryItem>
    fun getTrips(): List<TripHistoryItem>
}
