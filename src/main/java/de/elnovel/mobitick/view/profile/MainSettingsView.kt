/*
 * Contract through which the main settings screen receives its menu rows.
 */
package de.elnovel.mobitick.view.profile

import de.elnovel.mobitick.model.MenuItem

internal interface MainSettingsView {
    fun showMenuItems(items: List<MenuItem>)
}
