package de.elnovel.mobitick.ui.components

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewLightDark

/**
 * Previews a composable in the light and the dark theme.
 */
@PreviewLightDark
annotation class MobilityPreview

/**
 * Background of cards and tiles that stand out from the screen's background.
 */
val Colors.containerAlt: Color
    get() = surface
