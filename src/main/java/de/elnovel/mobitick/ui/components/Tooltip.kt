/*
 * Renders caller content inside an elevated Material Surface clipped to a TooltipShape, coloured
 * with the theme's primaryLight and white content. The one shape instance is used both for
 * clipping and for the arrow height in the inner top padding, so the two stay in step.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.ui.MTTheme

@Composable
fun Tooltip(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // Changing arrowSize here moves both the drawn arrow and the content offset, because the
    // padding below reads the same value.
    val tooltipShape = TooltipShape()
    Surface(
        modifier = modifier,
        shape = tooltipShape,
        color = MTTheme.colors.primaryLight,
        contentColor = Color.White,
        border = null,
        elevation = 4.dp
    ) {
        // Top padding leaves room for the arrow drawn above the body
        Box(
            modifier = Modifier.padding(
                start = 16.dp,
                top = tooltipShape.arrowSize.height + 16.dp,
                end = 16.dp,
                bottom = 16.dp
            ),
            contentAlignment = Alignment.TopStart
        ) {
            // Content runs in BoxScope, so callers can realign children with Modifier.align.
            content()
        }
    }
}
