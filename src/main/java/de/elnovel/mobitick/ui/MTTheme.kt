/*
 * Groups the app's fonts and the current palette in one object. The font families are built once,
 * while colors is read from the composition on every access.
 */
package de.elnovel.mobitick.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import de.elnovel.mobitick.R

object MTTheme {

    val defaultFont: FontFamily = FontFamily(
        Font(R.font.vialogltcom_regular, FontWeight.Normal),
        Font(R.font.vialogltcom_regular, FontWeight.Normal, FontStyle.Italic),
        Font(R.font.vialogltcom_medium, FontWeight.Medium),
        Font(R.font.vialogltcom_medium, FontWeight.Medium, FontStyle.Italic),
    )

    val iconFont: FontFamily = FontFamily(
        Font(R.font.mt_icons),
    )

    /**
     * This can only be read during composition. It returns the palette from the nearest
     * MTLocalColors provider, or the light default if there is none.
     */
    val colors: MTColors
        @Composable
        get() = MTLocalColors.current
}
