package de.elnovel.mvgfahrinfo.muenchen.common.general.repositories

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem

/**
 * Interface to datasource for querying, inserting or deleting locations/trips from the history
 */
interface IHistoryRepository {

    /**
     * Vararg: a call with no types passes an empty array.
     */
    fun findLocationHistoryItemByType(vararg locationType: Location.LocationType): List<LocationHistoryItem>

    fun findTripHistoryItems(): List<TripHistoryItem>

    /**
     * Callers should keep the returned HistoryItem instead of assuming the argument itself was
     * changed.
     */
    fun insert(historyItem: HistoryItem): HistoryItem

    /**
     * Removes a location from the database
     *
     * @param historyItem HistoryItem to delete (including the internal id)
     */
    fun delete(historyItem: HistoryItem): Boolean

    /**
     * Removes orphaned history items
     */
    fun deleteOrphanedHistoryItems(): Int

    /**
     * Marks a location as favorite
     *
     * @param historyItem
     * @return the local historyItem, guaranteed to have `isFavourite() == true`
     */
    fun markAsFavorite(historyItem: HistoryItem): HistoryItem

    /**
     * Removes the favorite marker of an location
     *
     * @param historyItem
     * @return the local historyItem, guaranteed to have `isFavourite() == false`
     */
    fun removeFavoriteMarker(historyItem: HistoryItem): HistoryItem

    /**
     * Sets the modified value
     *
     * @param historyItemAlreadyInList
     */
    fun setModified(historyItemAlreadyInList: HistoryItem)

    /**
     * Updates the id of the given location history item
     *
     * @param historyItemAlreadyInList
     */
    fun updateLocationHistoryItemId(historyItemAlreadyInList: LocationHistoryItem)
}
