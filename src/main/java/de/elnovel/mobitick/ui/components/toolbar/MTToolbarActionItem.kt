/*
 * Builds clickable Compose toolbar action slots: a generic slot holding any content, an overload
 * that fills it with a tinted drawable icon, and a preset using the more-vertical drawable. Each
 * overload delegates to the one before, so click handling, sizing and padding are set only in the
 * generic slot.
 */
package de.elnovel.mobitick.ui.components.toolbar

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.components.modifier.borderlessClickable

@Composable
fun MTToolbarActionItem(
    iconContent: @Composable BoxScope.() -> Unit,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.Center,
    onClick: () -> Unit
) {
    // The click modifier comes before size and padding, so the whole 48dp square takes touches
    // while content gets the inner 48 − 2×8 = 32dp.
    Box(modifier = modifier
        .borderlessClickable(onClick)
        .size(48.dp)
        .padding(8.dp), contentAlignment = contentAlignment) {
        iconContent()
    }
}


@Composable
fun MTToolbarActionItem(
    @DrawableRes icon: Int,
    modifier: Modifier = Modifier,
    iconSize: Dp = 24.dp,
    tint: Color = Color.White,
    onClick: () -> Unit
) {
    // The default 24dp icon fits the 32dp inner area. The icon has no content description, and the
    // alignment stays centered because none is passed.
    MTToolbarActionItem(iconContent = {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = tint
        )
    },
        modifier = modifier,
        onClick = onClick
    )
}

@Composable
fun MTToolbarMoreVerticalActionItem(
    modifier: Modifier = Modifier,
    tint: Color = Color.White,
    onClick: () -> Unit
) {
    MTToolbarActionItem(
        icon = R.drawable.mt_more_vertical,
        modifier = modifier,
        tint = tint,
        onClick = onClick
    )
}
