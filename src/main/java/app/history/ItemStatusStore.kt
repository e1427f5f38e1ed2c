/*
 * Records item IDs as marked per kind, NETPLAN or MESSAGE, and takes a set of known IDs per kind
 * through syncKnownItems.
 */
package app.history

interface ItemStatusStore {

    enum class FavoriteKind {
        NETPLAN,
        MESSAGE
    }

    fun markItem(itemID: String, itemType: FavoriteKind)
    fun hasItem(itemID: String, itemType: FavoriteKind): Boolean

    fun syncKnownItems(knownItems: Set<String>, itemType: FavoriteKind)
}
