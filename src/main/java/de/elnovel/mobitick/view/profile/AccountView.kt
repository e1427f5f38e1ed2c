/*
 * Declares the calls a presenter uses to drive the account screen.
 */
package de.elnovel.mobitick.view.profile

import de.elnovel.mobitick.model.MenuItem

interface AccountView {
    fun showMenuItems(items: List<MenuItem>)
    fun showNotLoggedin()
    fun showLogout()
}
