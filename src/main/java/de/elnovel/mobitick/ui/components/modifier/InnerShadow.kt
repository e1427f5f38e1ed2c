/*
 * Overlays soft shadow strips on the top and bottom edges of any content. The content is placed
 * first in a Box and the two gradient strips after it, so they are drawn above the content. Each
 * strip is size tall and fades from color at its edge toward the middle.
 */
package de.elnovel.mobitick.ui.components.modifier

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Suppress("MagicNumber")
@Composable
fun BoxTopBottomShadow(
    size: Dp = 5.dp,
    color: Color = Color(0x0F000000),
    content: @Composable () -> Unit,
) {
    Box {
        content()

        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(size)
                .background(Brush.verticalGradient(listOf(color, Color.Transparent))),
        )

        // If the content is shorter than twice size, the top and bottom strips overlap.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(size)
                .background(Brush.verticalGradient(listOf(Color.Transparent, color))),
        )
    }
}
