/*
 * Renders a shelf: a headline row with optional trailing header content above a horizontally
 * scrolling lazy row of caller-supplied items, whose right edge fades out. The shorter overload
 * forwards to the full one with an empty header row. The fade is made by drawing the row into an
 * offscreen layer and then masking it with a gradient from opaque to transparent.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.ui.MTTheme

@Composable
@Preview
fun PreviewShelf() {
    MTTheme {

    }
}

@Composable
fun Shelf(
    header: String,
    itemSpacing: Dp = 0.dp,
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit
) {
    // Passing an empty headerRow leaves the headline as the only thing in the header row.
    Shelf(
        header = header,
        modifier = modifier,
        itemSpacing = itemSpacing,
        headerRow = { },
        content = content
    )
}

@Composable
fun Shelf(
    header: String,
    modifier: Modifier = Modifier,
    itemSpacing: Dp = 0.dp,
    headerRow: @Composable RowScope.() -> Unit,
    content: LazyListScope.() -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ShelfHeadline(header)
            headerRow()
        }
        // Offscreen compositing is needed so that DstIn blends only against the row's own pixels;
        // without it, the mask would also clear whatever is drawn behind the shelf.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                .drawWithContent {
                    // Fades the right edge of the row out over the last 50dp
                    val horizontalFadePx = 50.dp.toPx()
                    // This is the fraction of the width at which the fade begins. For example,
                    // with a 400px width and 50dp equal to 150px, the stop is 250/400 = 0.625, so
                    // items stay fully opaque up to 62.5% of the width.
                    val horizontalStops =
                        (this.size.width - horizontalFadePx) / this.size.width
                    val brush = Brush.horizontalGradient(
                        0f to Color.Black,
                        horizontalStops to Color.Black,
                        1f to Color.Transparent
                    )
                    drawContent()
                    // DstIn keeps the content drawn above and scales it by the brush alpha, so the
                    // black part leaves items unchanged and the transparent end hides them.
                    drawRect(
                        brush = brush,
                        blendMode = BlendMode.DstIn
                    )
                }
        ) {
            // The 16dp start padding matches the header row's start padding, so the first item
            // lines up with the headline.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                content = content
            )
        }
    }
}

@Composable
fun ShelfHeadline(
    header: String
) {
    Text(
        text = header,
        modifier = Modifier,
        color = MTTheme.colors.colors.secondary,
        fontSize = 21.dpText(),
        fontWeight = FontWeight.Bold
    )
}
