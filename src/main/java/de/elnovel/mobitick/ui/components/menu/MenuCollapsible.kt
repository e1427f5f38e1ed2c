/*
 * Shows a menu entry with a summary line, a tappable header row holding a state icon and a title,
 * and an HTML body that animates in and out. The one-argument overload keeps the expanded flag in
 * remembered state and hands it, with a flip callback, to the stateless overload that does the
 * drawing. The previews call the stateless overload directly with a fixed flag.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.HtmlText
import de.elnovel.mobitick.ui.components.IconFont

@Composable
internal fun MenuCollapsibleText(
    item: MenuItem.CollapsibleText,
) {
    // Starts collapsed, and remember keeps the flag across recompositions but not after the entry
    // leaves the composition.
    var expanded by remember {
        mutableStateOf(false)
    }
    // The toggle lambda writes the state, which recomposes this call with the new flag.
    MenuCollapsibleText(
        item = item,
        expanded = expanded,
        toggle = { expanded = !expanded }
    )
}

/**
 * The caller owns the state here, so a tap only calls toggle and nothing changes until the caller
 * passes a different expanded value.
 */
@Composable
internal fun MenuCollapsibleText(
    item: MenuItem.CollapsibleText,
    expanded: Boolean,
    toggle: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp, 12.dp, 8.dp, 0.dp)
    ) {
        // The summary sits outside the clickable row, so tapping it does not toggle.
        Text(
            text = stringResource(item.summary),
            modifier = Modifier.padding(horizontal = 8.dp),
            color = MTTheme.colors.textPrimary,
            fontSize = 14.sp
        )
        // Because clickable comes before padding, the padded area is also part of the tap target.
        Row(
            modifier = Modifier
                .clickable { toggle() }
                .padding(
                    8.dp,
                    8.dp,
                    8.dp,
                    4.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The glyph is chosen by the expanded flag.
            IconFont(
                icon = if (expanded) "\uF13E" else "\uF141",
                color = MTTheme.colors.textPrimary
            )
            // weight(1f) gives the title the row's leftover width, so the tap target stretches
            // across the column.
            Text(
                text = stringResource(item.title),
                modifier = Modifier
                    .weight(1f)
                    .padding(8.dp, 0.dp, 0.dp, 0.dp),
                fontSize = 14.sp,
                color = MTTheme.colors.textPrimary
            )
        }
        // When expanded turns false, the body animates out and is then removed from the layout.
        AnimatedVisibility(visible = expanded) {
            HtmlText(
                text = stringResource(item.text),
                modifier = Modifier.padding(8.dp, 4.dp, 8.dp, 12.dp),
                fontSize = 14.sp,
                color = MTTheme.colors.textPrimary
            )
        }
    }
}

/**
 * Both previews pass a no-op toggle, so each stays in its fixed state.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewMenuCollapsibleText() {
    MTTheme {
        MenuCollapsibleText(
            item = MenuItem.CollapsibleText(
                title = android.R.string.untitled,
                summary = android.R.string.dialog_alert_title,
                text = android.R.string.unknownName
            ),
            expanded = false,
            toggle = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewMenuCollapsibleTextExpanded() {
    MTTheme {
        MenuCollapsibleText(
            item = MenuItem.CollapsibleText(
                title = android.R.string.untitled,
                summary = android.R.string.dialog_alert_title,
                text = android.R.string.unknownName
            ),
            expanded = true,
            toggle = {}
        )
    }
}
