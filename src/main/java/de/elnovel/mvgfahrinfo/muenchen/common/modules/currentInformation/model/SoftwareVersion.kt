package de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation.model

/**
 * A dotted version number such as 9.26.0, compared part by part (a missing part counts as 0).
 * What follows the numbers, such as the build suffix of the app's version name (9.26.0_851), is
 * left out.
 */
class SoftwareVersion(version: String) : Comparable<SoftwareVersion> {

  private val parts: List<Int> = version.takeWhile { it.isDigit() || it == '.' }.split('.').mapNotNull { it.toIntOrNull() }

  override fun compareTo(other: SoftwareVersion): Int {
    for (i in 0 until maxOf(parts.size, other.parts.size)) {
      val difference = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
      if (difference != 0) {
        return difference
      }
    }
    return 0
  }
}
