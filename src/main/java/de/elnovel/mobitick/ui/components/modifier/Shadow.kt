/*
 * Draws a full-width gradient strip at the element's top that darkens toward its lower edge, then
 * draws the content shifted down by the strip's height.
 */
package de.elnovel.mobitick.ui.components.modifier

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.inset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Suppress("MagicNumber")
fun Modifier.topShadow(shadowSize: Dp = 5.dp, color: Color = Color(0xFF000000)) = this.then(
    Modifier.drawWithContent {
        val shadowPx = shadowSize.toPx()
        // The strip is shadowSize tall; for example, 5.dp at density 2 gives 10 px.
        drawRect(
            brush = Brush.verticalGradient(listOf(Color.Transparent, color)),
            topLeft = Offset.Zero,
            size = Size(size.width, shadowPx),
        )
        // content is drawn below the shadow strip
        inset(left = 0f, top = shadowPx, right = 0f, bottom = 0f) {
            // Only the drawing is shifted; the element's measured size stays the same.
            this@drawWithContent.drawContent()
        }
    },
)
