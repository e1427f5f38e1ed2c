/*
 * Immutable value with three integer thresholds, counted since installation or before
 * reappearance.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.appRating.model

data class AppRatingConfiguration(val daysSinceInstallation: Int, val startsSinceInstallation: Int, val daysBeforeReappearance: Int) {
}
