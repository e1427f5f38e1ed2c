/*
 * Holds the app's full color palette: a Material Colors set plus extra named colors that Material
 * lacks, such as accents, overlays and text variants.
 */
package de.elnovel.mobitick.ui

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

class MTColors(
    val colors: Colors,
    val primaryLight: Color,
    val primaryLighter: Color,
    val primaryOnBackground: Color,
    val primaryOnSurface: Color,
    val secondaryLight: Color,
    val secondaryLighter: Color,
    val secondaryLightest: Color,
    val accentGreen: Color,
    val accentOrange: Color,
    val accentRed: Color,
    val accentRedDark: Color,
    val ticketTagInactive: Color,
    val textPrimary: Color,
    val textLink: Color,
    val textOnboarding: Color,
    var textBody: Color,
    val noInternetBackground: Color,
    val overlayLight: Color,
    val overlayDark: Color,
    val successOnPrimary: Color,
)
