/*
 * Builds the picker's theme from two flags: selected picks the accent and content colours of every
 * section's first button, and dark picks the whole palette. Both variants share the spacing and
 * text sizes and differ only in colours. The light palette also reads a colour from MTTheme, which
 * is one reason the function must run in composition.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText

/**
 * Holds sizes and colours as four section sets; spacingNothingToValidate is doubled into padding
 * by the measure policy.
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

/**
 * Builds the sizes and colours of the stripe count picker for the given selection state,
 * in a dark and a light variant.
 */
@Composable
internal fun stripeCountPickerTheme(
    selected: Boolean,
    dark: Boolean = isSystemInDarkTheme(),
): StripeCountPickerTheme {
    /**
     * Black on the selected accent and white otherwise; it is used only as the last colour of each
     * section's first button set.
     */
    val contentColor = if (selected) Color.Black else Color.White

    // Accent colours, from lightest to darkest, for the first button of the sections
    val lightAccent = when {
        // The selected && dark branch must come first, because when takes the first match; a plain
        // selected check above it would hide the dark case.
        selected && dark -> Color(0xFFFACA6A)
        selected -> Color(0xFFF8AC17)
        dark -> Color(0xFF5B75B1)
        else -> Color(0xFF4562A2)
    }

    val mediumAccent = when {
        selected && dark -> Color(0xFFF8AC17)
        selected -> Color(0xFFE69F13)
        // The dark accents repeat the light ones one step lighter: dark mediumAccent here equals
        // the non-dark lightAccent.
        dark -> Color(0xFF4562A2)
        else -> Color(0xFF374E82)
    }

    val darkAccent = when {
        selected && dark -> Color(0xFFE69F13)
        selected -> Color(0xFFD49210)
        dark -> Color(0xFF374E82)
        else -> Color(0xFF293A61)
    }

    val largeTextSize = 18.dpText()
    val smallTextSize = 14.dpText()

    if (dark) {
        // Every section takes one colour and then three button colour sets, all positional; only
        // the first set changes with selected.
        val fourthSection = StripeSectionColors(
            Color(0xFF484848),
            StripeCountButtonColors(Color(0xFF979797), lightAccent, contentColor),
            StripeCountButtonColors(Color.White, Color.Transparent, Color.White),
            StripeCountButtonColors(Color.White, Color(0xFFAEAEAE), Color.White),
        )
        val firstSection = StripeSectionColors(
            Color(0xFF484848),
            StripeCountButtonColors(Color(0xFFE2E2E2), lightAccent, contentColor),
            StripeCountButtonColors(Color(0xFFE2E2E2), Color(0xFF909090), Color.Black),
            StripeCountButtonColors(Color(0xFFE2E2E2), Color(0xFFAEAEAE), Color(0xFF737373)),
        )
        val secondSection = StripeSectionColors(
            Color(0xFF555555),
            StripeCountButtonColors(Color(0xFFC7C7C7), mediumAccent, contentColor),
            StripeCountButtonColors(Color(0xFFB9B9B9), Color(0xFF909090), Color.Black),
            StripeCountButtonColors(Color(0xFFE2E2E2), Color(0xFFAEAEAE), Color(0xFF737373)),
        )
        // The first sets step through the accents: the first section uses lightAccent, the second
        // mediumAccent, the third darkAccent, and the fourth lightAccent again.
        val thirdSection = StripeSectionColors(
            Color(0xFF737373),
            StripeCountButtonColors(Color(0xFFB4B4B4), darkAccent, contentColor),
            StripeCountButtonColors(Color(0xFFB4B4B4), Color(0xFF909090), Color.Black),
            StripeCountButtonColors(Color(0xFFB4B4B4), Color(0xFFAEAEAE), Color(0xFF737373)),
        )
        // Arguments are positional: firstSection becomes defaultSection, secondSection
        // newCardSection, thirdSection newSecondCardSection and fourthSection
        // nothingToValidateSection; the label is white on dark.
        return StripeCountPickerTheme(
            25.dp,
            largeTextSize,
            Color.White,
            smallTextSize,
            firstSection,
            secondSection,
            thirdSection,
            fourthSection,
        )
    }

    /**
     * As in the dark variant, only this section's second set uses a transparent colour; here its
     * last colour is black instead of white.
     */
    val fourthSection = StripeSectionColors(
        Color(0xFFE2E2E2),
        StripeCountButtonColors(Color(0xFF979797), lightAccent, contentColor),
        StripeCountButtonColors(Color(0xFF555555), Color.Transparent, Color.Black),
        StripeCountButtonColors(Color(0xFFE2E2E2), Color(0xFFD7D7D7), MTTheme.colors.secondaryLighter),
    )
    val firstSection = StripeSectionColors(
        Color(0xFFE2E2E2),
        StripeCountButtonColors(Color(0xFFE2E2E2), lightAccent, contentColor),
        StripeCountButtonColors(Color(0xFFE2E2E2), Color.White, Color.Black),
        StripeCountButtonColors(Color(0xFFE2E2E2), Color(0xFFD7D7D7), MTTheme.colors.secondaryLighter),
    )
    val secondSection = StripeSectionColors(
        Color(0xFFC7C7C7),
        StripeCountButtonColors(Color(0xFFC7C7C7), mediumAccent, contentColor),
        StripeCountButtonColors(Color(0xFFC7C7C7), Color.White, Color.Black),
        StripeCountButtonColors(Color(0xFFE2E2E2), Color(0xFFD7D7D7), MTTheme.colors.secondaryLighter),
    )
    val thirdSection = StripeSectionColors(
        Color(0xFFB4B4B4),
        StripeCountButtonColors(Color(0xFFB4B4B4), darkAccent, contentColor),
        StripeCountButtonColors(Color(0xFFB4B4B4), Color.White, Color.Black),
        StripeCountButtonColors(Color(0xFFB4B4B4), Color(0xFFD7D7D7), MTTheme.colors.secondaryLighter),
    )
    /**
     * Same order as the dark return, with a black label.
     */
    return StripeCountPickerTheme(
        25.dp,
        largeTextSize,
        Color.Black,
        smallTextSize,
        firstSection,
        secondSection,
        thirdSection,
        fourthSection,
    )
}
