/*
 * Defines three constants: favorites, cart and a successful transfer.
 */
package de.elnovel.mobitick.view.home

enum class AdditionalInfo {
    FAVORITES,
    CART,
    TRANSFER_SUCCESS
}
