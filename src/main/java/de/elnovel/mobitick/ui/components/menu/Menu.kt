/*
 * Renders a settings-style menu from a list of MenuItem values in Compose. Menu lays the items out
 * in a LazyColumn, and MenuItemDelegate picks a composable for each item subtype. Captions,
 * separators and an info icon are drawn here, while the other kinds go to composables such as
 * MenuSwitch or MenuRadio. The info icon opens an alert with a string resource when tapped.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.IconFont
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.view.AlertHelper

@Composable
fun MenuCaption(item: MenuItem.Caption) {
    // Resolves item.title as a string resource id, then delegates to the String overload so both
    // variants share the same styling.
    MenuCaption(stringResource(item.title))
}

@Composable
fun MenuCaption(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
        color = MTTheme.colors.textBody,
        fontSize = 19.sp,
        fontWeight = FontWeight.Bold
    )
}


@Composable
fun Menu(items: List<MenuItem>, modifier: Modifier = Modifier) {
    LazyColumn(
        modifier = modifier
    ) {
        // contentType is the runtime class's simple name, so the LazyColumn only reuses
        // compositions between items of the same subtype; a Switch slot is never recycled for a
        // Caption. No key is given, so items are tracked by position.
        items(items, contentType = { it::class.java.simpleName }) {
            MenuItemDelegate(it)
        }
    }
}

@Composable
fun MenuCaptionSecondary(title: String) {
    Text(
        text = title,
        color = MTTheme.colors.textOnboarding,
        fontSize = 18.dpText(),
        fontWeight = FontWeight.Medium
    )
}

@Composable
fun MenuInfoIcon(info: Int) {
    val context = LocalContext.current
    // Remembered so the same interaction source survives recomposition; the unbounded ripple may
    // draw outside the icon's padded bounds.
    val interactionSource = remember { MutableInteractionSource() }
    IconFont(
        icon = "\uf11d",
        modifier = Modifier
            .padding(start = 5.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false),
                onClick = {
                    AlertHelper.showInfoAlert(
                        context,
                        null,
                        context.getString(info),
                        null
                    )
                }
            ),
        color = MTTheme.colors.textPrimary
    )
}


@Composable
internal fun MenuItemDelegate(item: MenuItem) {
    Box {
        // A subtype without a branch falls to else and leaves an empty Box in its row.
        when (item) {
            is MenuItem.Caption ->
                MenuCaption(item)

            is MenuItem.ExternalLink ->
                MenuExternalLink(item)

            is MenuItem.InternalLink ->
                MenuInternalLink(item)

            is MenuItem.Switch ->
                MenuSwitch(item)

            is MenuItem.Radio ->
                MenuRadio(item)

            is MenuItem.Text ->
                MenuText(item)

            is MenuItem.Mail ->
                MenuMail(item)

            is MenuItem.CollapsibleText ->
                MenuCollapsibleText(item)

            is MenuItem.SeasonTicketZones ->
                MenuSeasonTicketZones(item)

            is MenuItem.Separator ->
                MenuSeparator()

            is MenuItem.IconButton ->
                MenuIconButton(item)

            else -> {}
        }
    }
}

@Composable
fun MenuSeparator() {
    // Padding of 10dp above and below gives each separator 20dp of vertical space in addition to
    // the divider's own thickness.
    Divider(modifier = Modifier.padding(top = 10.dp, bottom = 10.dp))
}
