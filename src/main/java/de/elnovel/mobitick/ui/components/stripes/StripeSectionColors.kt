/*
 * Groups the disabled, selected and unselected button colours that StripeItem picks from within
 * one section.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.ui.graphics.Color

class StripeSectionColors(
    val background: Color,
    val selected: StripeCountButtonColors,
    val unselected: StripeCountButtonColors,
    val disabled: StripeCountButtonColors,
)
