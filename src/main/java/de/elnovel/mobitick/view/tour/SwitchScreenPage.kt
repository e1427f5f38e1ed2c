/*
 * Holds one tour page with an optional image, headline and text plus switch buttons.
 */
package de.elnovel.mobitick.view.tour

import androidx.annotation.DrawableRes

data class SwitchScreenPage(
    @DrawableRes
    val imageResId: Int? =  null,
    val headline: String? = null,
    val text: String? = null,
    val switchButtons: List<SwitchButton>
): TourPage
