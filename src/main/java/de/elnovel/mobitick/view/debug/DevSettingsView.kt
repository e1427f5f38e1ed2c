/*
 * Callbacks a screen implements to show menu items, an error or a crash notice.
 */
package de.elnovel.mobitick.view.debug

import de.elnovel.mobitick.model.MenuItem

interface DevSettingsView {

    fun showMenuItems(items: List<MenuItem>)
    fun showError(throwable: Throwable)
    fun showAppCrashed()
}
