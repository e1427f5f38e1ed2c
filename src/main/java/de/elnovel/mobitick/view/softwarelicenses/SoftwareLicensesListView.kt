/*
 * Screen contract that receives the full list of license packages to display.
 */
package de.elnovel.mobitick.view.softwarelicenses

import de.elnovel.mobitick.model.SoftwareLicensePackage

interface SoftwareLicensesListView {
    fun showItems(items: List<SoftwareLicensePackage>)
}
