/*
 * Draws a centered row of circular dots, one per page, with the dot at index currentPage larger
 * and in the primary color. Each dot's color and size are animated, so a change of currentPage
 * fades and resizes the dots instead of switching them at once.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.ui.MTTheme

@Composable
fun PageIndicator(currentPage: Int, pageCount: Int, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Indices run from 0 to pageCount-1, so currentPage is zero-based. A currentPage outside
        // that range selects no dot, and a pageCount of zero or less draws nothing.
        repeat(pageCount) { iteration ->
            val isSelected = currentPage == iteration
            val dotColor by animateColorAsState(
                targetValue = if (isSelected) MTTheme.colors.primaryOnSurface else MTTheme.colors.secondaryLightest,
                animationSpec = tween(durationMillis = 300),
                label = "color"
            )
            // Size changes over 600 ms and color over 300 ms. A newly selected dot therefore
            // reaches its final color halfway through growing from 5 dp to 7 dp.
            val dotSize by animateDpAsState(
                targetValue = if (isSelected) 7.dp else 5.dp,
                animationSpec = tween(durationMillis = 600),
                label = "size"
            )
            // Padding comes before clip and background, so the 2.5 dp gap stays uncolored around
            // each circle.
            Spacer(
                modifier = Modifier
                    .padding(2.5.dp)
                    .clip(CircleShape)
                    .background(dotColor)
                    .size(dotSize)
            )
        }
    }
}
