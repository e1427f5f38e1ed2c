package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * The measure policy doubles spacingNothingToValidate and adds it to the first item's width
 * bounds.
 */
class StripeCountPickerTheme(
    val spacingNothingToValidate: Dp,
    val fontSize: TextUnit,
    val label: Color,
    val labelFontSize: TextUnit,

    val defaultSection: StripeSectionColors,
    val newCardSection: StripeSectionColors,
    val newSecondCardSection: StripeSectionColors,
    val nothingToValidateSection: StripeSectionColors,
)
