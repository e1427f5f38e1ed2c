/*
 * Builds the color palette for light or dark mode and exposes it through a composition local.
 * createMTColors picks the text colors first, passes textPrimary into the Material Colors as
 * onSurface, and then builds MTColors from both, so Material components and the custom colors use
 * the same surface text color. MTTheme provides the result to its content, and MTLocalColors falls
 * back to the light palette when no palette is provided.
 */
@file:JvmName("MTColorsKt")

package de.elnovel.mobitick.ui

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

fun createMTColors(darkTheme: Boolean): MTColors {

    // This value is also passed as onSurface below, so text drawn by Material components on
    // surfaces uses the same color.
    val textPrimary: Color = if (darkTheme) {
        Color(0xFFFFFFFF)
    } else {
        Color(0xFF757575)
    }

    val textOnboarding: Color = if (darkTheme) Color(0xFFFFFFFF) else Color(0xFF000000)

    val textBody: Color = if (darkTheme) {
        Color(0xFFFFFFFF)
    } else {
        Color(0xFF000000)
    }

    // The first positional argument is primary. Both modes use the same primary, while secondary,
    // background and surface differ.
    val colors: Colors = if (darkTheme) {
        darkColors(
            Color(0xFF3B548A),
            secondary = Color(0xFFECECEC),
            background = Color(0xFF212121),
            surface = Color(0xFF2B2B2B),
            onSurface = textPrimary
        )
    } else {
        lightColors(
            Color(0xFF3B548A),
            secondary = Color(0xFF555555),
            background = Color(0xFFF9F9F9),
            surface = Color(0xFFFFFFFF),
            onSurface = textPrimary
        )
    }

    val MTColors = if (darkTheme) {
        MTColors(
            colors = colors,
            primaryLight = Color(0xFF4562A2),
            primaryLighter = Color(0xFF8FA3CF),
            primaryOnBackground = Color(0xFF8FA3CF),
            primaryOnSurface = Color(0xFF8FA3CF),
            secondaryLight = Color(0xFFFFFFFF),
            secondaryLighter = Color(0xFF989898),
            secondaryLightest = Color(0xFF707070),
            accentGreen = Color(0xFF308800),
            accentOrange = Color(0xFFF8AC16),
            accentRed = Color(0xFFAF0100),
            accentRedDark = Color(0xFF8E0300),
            ticketTagInactive = Color(0xFF44474E),
            textPrimary = textPrimary,
            textLink = Color(0xFF8FA3CF),
            textOnboarding = textOnboarding,
            textBody = textBody,
            noInternetBackground = Color(0xFFC68A13),
            overlayLight = Color(0xFF123059),
            overlayDark = Color(0xFF102753),
            successOnPrimary = Color(0xFF4EFF3E),
        )
    } else {
        // The light palette takes primaryOnBackground from the Material primary, while the dark
        // palette uses a fixed lighter value. accentGreen, accentOrange, ticketTagInactive and
        // successOnPrimary are identical in both branches.
        MTColors(
            colors = colors,
            primaryLight = Color(0xFF4562A2),
            primaryLighter = Color(0xFF8FA3CF),
            primaryOnBackground = colors.primary,
            primaryOnSurface = Color(0xFF4562A2),
            secondaryLight = Color(0xFF555555),
            secondaryLighter = Color(0xFFA4A4A4),
            secondaryLightest = Color(0xFFDEDEDE),
            accentGreen = Color(0xFF308800),
            accentOrange = Color(0xFFF8AC16),
            accentRed = Color(0xFFC60400),
            accentRedDark = Color(0xFFA80300),
            ticketTagInactive = Color(0xFF44474E),
            textPrimary = textPrimary,
            textLink = Color(0xFF4562A2),
            textOnboarding = textOnboarding,
            textBody = textBody,
            noInternetBackground = Color(0xFFF8AC17),
            overlayLight = Color(0xFFEDEFF1),
            overlayDark = Color(0xFFDAE1EF),
            successOnPrimary = Color(0xFF4EFF3E),
        )
    }

    return MTColors
}

/**
 * This is a static local, so when MTTheme provides a different palette, the whole subtree under
 * the provider recomposes, not only the composables that read it. Reads outside any provider get
 * the light palette.
 */
val MTLocalColors = staticCompositionLocalOf { createMTColors(false) }
