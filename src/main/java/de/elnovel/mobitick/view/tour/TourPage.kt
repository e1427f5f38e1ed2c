/*
 * Sealed marker for tour page kinds, implemented only within this module and package.
 */
package de.elnovel.mobitick.view.tour

sealed interface TourPage
