/*
 * Keeps an ordered in-memory list of location history items, looked up by position, by matching
 * location id or by unique id. Two identities are used: `id` ties an item to a Location, and
 * `uniqueId` identifies the history entry itself. Items are appended with add, removed one at a
 * time by unique id, or replaced all at once with renewList, the only synchronized method.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures.model

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import org.apache.commons.lang3.Validate

class HistoryList {

    private val itemList = ArrayList<LocationHistoryItem>()

    fun count(): Int {
        return itemList.size
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until count().
     */
    fun get(position: Int): LocationHistoryItem {
        return itemList[position]
    }

    /**
     * Returns the first item whose id equals the location's id, or null when none matches; any
     * later duplicates are ignored.
     */
    fun get(location: Location): LocationHistoryItem? {
        Validate.notNull(location, "location must not be null")

        return itemList.firstOrNull {
            it.id == location.id
        }
    }

    fun alreadyExists(historyItemUniqueId: Long?): Boolean {
        // Validate.notNull throws a NullPointerException carrying the given message.
        Validate.notNull(historyItemUniqueId, "historyItemUniqueId must not be null")

        return itemList.any {
            it.uniqueId == historyItemUniqueId
        }
    }

    fun isHistoricized(location: Location): Boolean {
        return itemList.any {
            it.id == location.id
        }
    }

    /**
     * Removes only the first entry with that uniqueId, so later duplicates stay; an id that
     * matches nothing leaves the list unchanged.
     */
    fun removeByUniqueId(historyItemUniqueId: Long?) {
        Validate.notNull(historyItemUniqueId, "historyItemUniqueId must not be null")

        itemList.forEach {
            if (it.uniqueId == historyItemUniqueId) {
                itemList.remove(it)
                // leave the forEach immediately to avoid concurrency errors
                return
            }
        }
    }

    fun add(item: LocationHistoryItem) {
        Validate.notNull(item, "item must not be null")
        itemList.add(item)
    }

    @Synchronized
    fun renewList(newHistoryItems: List<LocationHistoryItem>) {
        Validate.notNull(newHistoryItems, "newHistoryItems must not be null")

        // Clearing and then copying leaves the list holding exactly the given items in their
        // order, so later changes to the argument list don't reach it.
        itemList.clear()
        itemList.addAll(newHistoryItems)
    }
}
