/*
 * Maps each deeplink kind to its key; both constants share one key.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.model

enum class Deeplink(val linkKey: String) {
  BIKE("androidDeeplink"),
  BIKE_STATION("androidDeeplink"),
}
