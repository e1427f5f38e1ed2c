/*
 * Draws a cart icon with a number badge in the toolbar and hides it while the cart is empty.
 * MTToolbarCartActionItem passes a layout lambda to the first MobitickCartIcon. That function
 * reads the count from MobitickCartIconViewModel and calls the lambda only for positive counts.
 * The lambda wraps the BoxScope MobitickCartIcon, which draws the icon and badge, in
 * MTToolbarActionItem. The two MobitickCartIcon functions are told apart by their parameter types.
 */
package de.elnovel.mobitick.ui.components.toolbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText
import androidx.compose.ui.unit.dp

@Composable
fun MTToolbarCartActionItem(
    modifier: Modifier = Modifier,
    iconColor: Color = Color.White,
    badgeColor: Color = MTTheme.colors.accentRed,
    badgeTextColor: Color = Color.White,
    onClick: () -> Unit
) {
    MobitickCartIcon(layout = { itemsInCart ->
        MTToolbarActionItem(
            {
                // This call passes an Int, so it resolves to the BoxScope overload, which needs
                // the content lambda to have a BoxScope receiver.
                MobitickCartIcon(itemsInCart, iconColor, badgeColor, badgeTextColor)
            },
            modifier = modifier,
            onClick = onClick
        )
    })
}

// Renders the given layout only while the cart contains items.
@Composable
fun MobitickCartIcon(
    layout: @Composable (Int) -> Unit,
    model: MobitickCartIconViewModel = viewModel(),
) {
    // collectAsState recomposes this function whenever the StateFlow emits a new count.
    val itemsInCart by model.itemsInCart.collectAsState()
    // A count of 3 calls layout(3). A count of 0 emits nothing, so the toolbar slot stays empty.
    if (itemsInCart > 0) {
        layout.invoke(itemsInCart)
    }
}

@Composable
fun BoxScope.MobitickCartIcon(
    itemsInCart: Int,
    iconColor: Color = Color.White,
    badgeColor: Color = MTTheme.colors.accentRed,
    badgeTextColor: Color = Color.White,
) {
    Icon(
        painter = painterResource(id = R.drawable.mt_ic_cart),
        modifier = Modifier
            .size(24.dp),
        tint = iconColor,
        contentDescription = null
    )
    // The badge sits at the box's top-end corner over the 24dp icon. defaultMinSize keeps it at
    // least 14dp, and longer text such as "12" can make it wider.
    Text(
        text = "$itemsInCart",
        modifier = Modifier
            .align(Alignment.TopEnd)
            .background(badgeColor, CircleShape)
            .defaultMinSize(14.dp, 14.dp),
        color = badgeTextColor,
        fontSize = 13.dpText(),
        textAlign = TextAlign.Center
    )
}
