/*
 * Plain data for the tour's opening page, with an optional image, headline and text.
 */
package de.elnovel.mobitick.view.tour

data class AboTourStartPage(
    val imageResId: Int? = null,
    val headline: String? = null,
    val content: String? = null
) : TourPage
