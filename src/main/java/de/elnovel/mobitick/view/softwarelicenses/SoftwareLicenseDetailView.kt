/*
 * Screen contract that displays one license package's title, licenses and description.
 */
package de.elnovel.mobitick.view.softwarelicenses

interface SoftwareLicenseDetailView {
  fun show(title: String, licenses: String, description: String)
}
