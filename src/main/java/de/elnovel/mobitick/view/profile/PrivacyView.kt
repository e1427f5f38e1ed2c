/*
 * Contract through which the privacy screen receives the menu rows to display.
 */
package de.elnovel.mobitick.view.profile

import de.elnovel.mobitick.model.MenuItem

interface PrivacyView {
    fun showMenuItems(items: List<MenuItem>)
}
