/*
 * Wraps content in the app theme. It builds the palette for the requested mode, which defaults to
 * the system setting, provides it through MTLocalColors, and configures MaterialTheme with its
 * Material colors, the default font and fixed corner shapes.
 */
@file:JvmName("MTThemeKt")

package de.elnovel.mobitick.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.unit.dp

@Composable
fun MTTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {

    val colors = createMTColors(darkTheme = darkTheme)

    // MaterialTheme sits inside the provider so that MTTheme.colors below reads this palette
    // instead of the light default.
    CompositionLocalProvider(MTLocalColors provides colors) {
        MaterialTheme(
            MTTheme.colors.colors,
            typography = Typography(MTTheme.defaultFont),
            shapes = Shapes(
                small = RoundedCornerShape(10.dp),
                medium = RoundedCornerShape(4.dp),
                large = RoundedCornerShape(0.dp),
            ),
            content = content
        )
    }
}
