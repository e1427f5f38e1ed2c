package app.history

interface ItemStatusStore {

    /**
     * Status is checked per type, so one ID can have separate entries under each type.
     */
    enum class ItemType {
        NETPLAN,
        MESSAGE
    }

    fun markItem(itemID: String, itemType: ItemType)
    fun hasItem(itemID: String, itemType: ItemType): Boolean

    fun syncKnownItems(knownItems: Set<String>, itemType: ItemType)
}
