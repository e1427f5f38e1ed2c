/*
 * Contract through which the legal screen receives the menu rows to display.
 */
package de.elnovel.mobitick.view.profile

import de.elnovel.mobitick.model.MenuItem

interface LegalView {
    fun showMenuItems(items: List<MenuItem>)
}
