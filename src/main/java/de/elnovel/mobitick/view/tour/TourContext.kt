/*
 * Immutable bundle of four boolean flags about tour settings and state.
 */
package de.elnovel.mobitick.view.tour

data class TourContext(
    val matomoEnabled: Boolean,
    val crashlyticsEnabled: Boolean,
    val isGpsPermissionIsGiven: Boolean,
    val isLoggedIn: Boolean,
)
