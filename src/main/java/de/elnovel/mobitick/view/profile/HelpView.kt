/*
 * Contract through which the help presenter hands its view the menu entries to show.
 */
package de.elnovel.mobitick.view.profile

import de.elnovel.mobitick.model.MenuItem

interface HelpView {
    fun showMenuItems(items: List<MenuItem>)
}
