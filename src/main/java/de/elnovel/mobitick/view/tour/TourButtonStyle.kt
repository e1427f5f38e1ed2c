/*
 * Selects whether a plain tour page shows a text button or a login button.
 */
package de.elnovel.mobitick.view.tour

enum class TourButtonStyle {
    DEFAULT,
    MLOGIN,
}
