/*
 * Turns one license package into title, licenses and description strings on attach and passes them
 * to the detail view in a single call.
 */
package de.elnovel.mobitick.view.softwarelicenses

import de.elnovel.mobitick.model.SoftwareLicensePackage
import de.elnovel.mobitick.view.BasePresenter

class SoftwareLicenseDetailPresenter(
  private val view: SoftwareLicenseDetailView,
  private val softwareLicensePackage: SoftwareLicensePackage
) : BasePresenter() {

  override fun onAttached() {
    super.onAttached()
    // Null parts drop out: project "A", null version and year "2020" give "A - 2020".
    val title = listOfNotNull(softwareLicensePackage.project, softwareLicensePackage.version, softwareLicensePackage.year).joinToString(separator = " - ")
    // A present URL comes before the licenses, and all of them are separated by blank lines.
    val licenses = listOfNotNull(softwareLicensePackage.url, softwareLicensePackage.licenses.joinToString(separator = "\n\n")).joinToString(separator = "\n\n")
    val description = listOfNotNull(softwareLicensePackage.description).joinToString(separator = "\n\n")
    view.show(title, licenses, description)
  }
}
