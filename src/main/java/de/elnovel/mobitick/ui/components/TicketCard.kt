/*
 * Draws an elevated card of fixed 132dp height in the ticket outline, with the caller's content
 * laid out in a Row inside it. The card can be made clickable when onClick is given. A preview
 * stacks two empty cards inside the app theme.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import de.elnovel.mobitick.ui.MTTheme

/**
 * The preview shows two cards with empty content and no onClick, 8dp apart at 500dp width, so only
 * the outline, color and elevation show.
 */
@Preview(widthDp = 500, showBackground = true)
@Composable
fun PreviewTicketCard() {
    MTTheme {
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            TicketCard { }
            TicketCard { }
        }
    }

}

@Composable
fun TicketCard(
    modifier: Modifier = Modifier,
    shape: Shape = TicketShape,
    contentPadding: PaddingValues = PaddingValues(8.dp),
    onClick: (() -> Unit)? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // The click handler goes on the inner Row, not on the Card. The click area is therefore the
    // Row's bounds including contentPadding. A null onClick yields a plain Modifier, which leaves
    // the row inert.
    val clickableModifier =
        if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    // The 132dp height is chained after the caller's modifier. The background color comes from the
    // theme's containerAlt.
    Card(
        modifier = modifier
            .height(132.dp),
        shape = shape,
        backgroundColor = MTTheme.colors.colors.containerAlt,
        elevation = 5.dp
    ) {
        Row(
            modifier = clickableModifier
                .padding(contentPadding),
            content = content
        )
    }
}
