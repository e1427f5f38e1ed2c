/*
 * Draws a vertical line behind the content at the element's right edge, without taking any layout
 * space.
 */
package de.elnovel.mobitick.ui.components.modifier

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.broderEnd(color: Color, strokeWidth: Dp = 1.dp) = drawBehind {
    val borderWidth = strokeWidth.toPx()
    // The stroke is centered on x, so a 100 px wide element with a 2 px stroke gets x 99 and a
    // line covering 98 to 100.
    val x = size.width - borderWidth + 1

    drawLine(
        color = color,
        start = Offset(x, 0f),
        end = Offset(x, size.height),
        strokeWidth = borderWidth,
    )
}
