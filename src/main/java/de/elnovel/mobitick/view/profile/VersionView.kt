/*
 * Declares the single call a presenter uses to render the version menu.
 */
package de.elnovel.mobitick.view.profile

import de.elnovel.mobitick.model.MenuItem

interface VersionView {

    fun showMenuItems(items: List<MenuItem>)

}
