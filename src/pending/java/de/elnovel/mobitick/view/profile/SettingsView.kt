/*
 * Contract for a settings screen that runs in a coroutine view scope and shows its menu, save
 * errors, login state and copied abo id.
 */
package de.elnovel.mobitick.view.profile

import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.view.CoroutineViewScope

internal interface SettingsView: CoroutineViewScope {
    fun copyAboId(aboId: String)
    fun showSeasonTicketZonesSaveError(error: Throwable?)
    fun showEmailNotificationSaveError(error: Throwable?)
    fun showNotLoggedin()
    fun showLogout()
    fun showMenuItems(items: List<MenuItem>)
}
