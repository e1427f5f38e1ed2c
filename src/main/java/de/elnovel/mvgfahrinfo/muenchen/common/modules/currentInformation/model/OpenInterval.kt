/*
 * Three opening frequencies for information: once, daily or always.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation.model

enum class OpenInterval {
  ONCE,
  DAILY,
  ALWAYS
}
