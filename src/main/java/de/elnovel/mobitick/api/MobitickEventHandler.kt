/*
 * Declares callbacks for screen changes, logout, completed purchases and cart count updates.
 */
package de.elnovel.mobitick.api

interface MobitickEventHandler {
    fun onScreenChanged(screen: MobitickScreen)
    fun onLogout()

    fun onSuccessfullBuy(productGroupIds: List<String>)
    fun onCartUpdate(count: Int)
}
