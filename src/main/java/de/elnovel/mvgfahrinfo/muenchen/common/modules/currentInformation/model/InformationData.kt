/*
 * Describes an information page: URL, date text, how often it opens (ONCE unless given) and a
 * maximum software version.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation.model

data class InformationData(
  val url: String,
  val date: String,
  val openInterval: OpenInterval = OpenInterval.ONCE,
  val maxVersion: SoftwareVersion) {
}
