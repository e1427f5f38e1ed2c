package de.elnovel.mvgfahrinfo.muenchen.common.general.repositories

/**
 * Interface to datasource for keeping track of read items (Messages and NetworkPlans)
 */
interface IReadItemsRepository {

    enum class ItemType {
        NETPLAN, MESSAGE
    }

    /**
     * Read state is keyed by both ID and type, so one ID can be read under one type and unread
     * under the other.
     */
    fun addRead(itemID: String, itemType: ItemType)

    fun isRead(itemID: String, itemType: ItemType): Boolean

    fun removeOldItems(knownItems: Set<String>, itemType: ItemType)

}
