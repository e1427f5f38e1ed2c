/*
 * Turns a modifier into a tile background: a vertical two-color gradient clipped to a shape, with
 * inner padding and a square aspect ratio. tileBackground passes both gradient stops through
 * saturation, so one value recolors the whole gradient. roundTileBackground only changes the
 * defaults to a circle, different start color and 2dp padding. hueShift and saturation edit a
 * color in HSL space.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.core.graphics.ColorUtils

import de.elnovel.mobitick.ui.MTTheme

@Composable
fun Modifier.roundTileBackground(
    start: Color = MTTheme.colors.colors.containerAlt,
    end: Color = MTTheme.colors.overlayDark,
    padding: PaddingValues = PaddingValues(2.dp)
) = tileBackground(shape = CircleShape, start = start, end = end, padding = padding)

@Composable
fun Modifier.tileBackground(
    shape: Shape = MaterialTheme.shapes.medium,
    saturation: Float? = null,
    start: Color = MTTheme.colors.overlayLight,
    end: Color = MTTheme.colors.overlayDark,
    padding: PaddingValues = PaddingValues(20.dp)
): Modifier = composed {
    // Order matters here. The gradient fills the outer bounds, padding then insets the content,
    // and aspectRatio(1f) makes the padded content square. With symmetric padding, the tile is
    // square as well.
    background(
        Brush.verticalGradient(
            listOf(
                start.saturation(saturation),
                end.saturation(saturation)
            )
        ),
        shape
    ).padding(padding).aspectRatio(1f)
}

/**
 * The result is always opaque: colorToHSL ignores alpha and Color.hsl defaults alpha to 1.
 */
fun Color.hueShift(angle: Float?): Color {
    val hsl = floatArrayOf(0f, 0f, 0f)
    ColorUtils.colorToHSL(this.toArgb(), hsl)
    var newHue = hsl[0] + (angle ?: 0f)
    // These loops wrap the hue into 0..360. For example, 350 + 20 = 370 becomes 10, and -30
    // becomes 330, while exactly 360 is kept.
    while (newHue < 0.0) newHue += 360.0f
    while (newHue > 360.0) newHue -= 360.0f
    return Color.hsl(newHue, hsl[1], hsl[2])
}

/**
 * Returns this color with its HSL saturation replaced, or unchanged when [saturation] is null.
 */
fun Color.saturation(saturation: Float?): Color {
    // A null value returns the color untouched, alpha included. Otherwise the value must lie in
    // 0..1 for Color.hsl, and the result is opaque.
    if (saturation == null) return this
    val hsl = floatArrayOf(0f, 0f, 0f)
    ColorUtils.colorToHSL(this.toArgb(), hsl)
    return Color.hsl(hsl[0], saturation, hsl[2])
}
