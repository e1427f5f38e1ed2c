/*
 * Renders the rows of a settings-style menu with Jetpack Compose. Each entry composable adapts one
 * MenuItem variant to the shared MenuEntry row. That row draws an optional info icon or a spacer,
 * then a weighted title, then a trailing slot the caller fills. Titles are resolved from string
 * resources, except for Mail, whose title is already a plain string. A row reacts to taps only
 * when its item carries a callback.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.MTTheme
import kotlinx.coroutines.launch

@Composable
fun MenuEntry(
    title: String,
    info: Int? = null,
    callback: (() -> Unit)? = null,
    underlineTitle: Boolean = false,
    trailingContent: @Composable () -> Unit,
) {
    // Remembering the scope keeps it across recompositions, and Compose cancels it when the entry
    // leaves the composition, which also cancels any callback still running.
    val scope = rememberCoroutineScope()
    var modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = 12.dp, start = 8.dp, end = 16.dp)
    // Without a callback the modifier gets no clickable, so the row neither reacts to taps nor
    // shows a ripple.
    if (callback != null) {
        // The callback runs in a coroutine of the composition scope
        modifier = modifier.clickable { scope.launch { callback() } }
    }
    Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When there is no info icon, an 8 dp spacer keeps a gap before the title.
        if (info != null) {
            MenuInfoIcon(info)
        } else {
            Spacer(Modifier.width(8.dp))
        }
        // A weight without fill lets a long title shrink to leave room for the trailing content,
        // while a short title keeps only its own width.
        Text(
            text = title,
            color = if (underlineTitle) MTTheme.colors.textLink else MTTheme.colors.textBody,
            fontSize = 15.sp,
            modifier = Modifier
                .padding(vertical = 10.dp)
                .weight(1f, false),
            textDecoration = if (underlineTitle) TextDecoration.Underline else null
        )
        trailingContent()
    }
}

@Composable
fun MenuExternalLink(item: MenuItem.ExternalLink) {
    val text = item.text
    // The title is underlined in link colour only when the item has no text. For example,
    // ExternalLink(title) with no text gives an underlined title followed by just the link icon.
    MenuEntry(stringResource(item.title), item.info, item.callback, text == null) { ->
        if (text != null) {
            Text(
                text = text,
                color = MaterialTheme.colors.onSurface,
                fontSize = 14.sp,
                modifier = Modifier.padding(horizontal = 8.dp),
                textAlign = TextAlign.Start,
            )
        }
        Icon(
            painterResource(R.drawable.mt_ic_external_link),
            null,
            tint = MTTheme.colors.textLink
        )
    }
}

@Composable
fun MenuIconButton(item: MenuItem.IconButton) {
    // The args fill the title's format placeholders, and args.first() is shown again as trailing
    // text, so args must hold at least one element or first() throws.
    MenuEntry(stringResource(item.title, *item.args.toTypedArray()), item.info, item.callback) {
        Spacer(Modifier)
        Text(
            item.args.first(),
            color = MTTheme.colors.textBody,
            fontSize = 15.sp,
            modifier = Modifier
                .padding(vertical = 8.dp)
                .padding(end = 8.dp)
        )
        Icon(
            painterResource(item.icon),
            null,
            modifier = Modifier
                .width(16.dp)
                .height(16.dp),
            tint = MTTheme.colors.textBody,
        )
    }
}

@Composable
fun MenuInternalLink(item: MenuItem.InternalLink) {
    MenuEntry(title = stringResource(item.title), info = item.info, callback = item.callback) { ->
        Icon(
            painterResource(R.drawable.mt_ic_chevron_right),
            null,
            tint = MTTheme.colors.textHighlight
        )
    }
}

@Composable
fun MenuMail(item: MenuItem.Mail) {
    // The Mail title is used as a raw string with no resource lookup, and no info icon is passed.
    MenuEntry(item.title, callback = item.callback) { ->
        Icon(
            painterResource(R.drawable.mt_ic_external_link),
            null,
            tint = MTTheme.colors.textLink
        )
    }
}

@Composable
fun MenuText(item: MenuItem.Text) {
    MenuEntry(stringResource(item.title), item.info, item.callback) { ->
        val text = item.text
        if (text != null) {
            Text(
                text,
                color = MTTheme.colors.textBody,
                fontSize = 14.sp,
                modifier = Modifier.padding(start = 15.dp),
                textAlign = TextAlign.Start,
            )
        }
        // The spinner is independent of the text, so both can appear side by side, as in the
        // second preview row.
        if (item.loading) {
            CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
        }
    }
}

@Preview("Menu Entry")
@PreviewLightDark
@Composable
private fun PreviewMenuText() {
    MTTheme {
        Column {
            // The preview covers text with and without loading, external links with and without
            // text, an internal link and a mail row, in light and dark themes.
            MenuText(MenuItem.Text(R.string.menu_app_name, text = "1.0"))
            MenuText(MenuItem.Text(R.string.menu_app_name, text = "1.0", loading = true))
            MenuExternalLink(MenuItem.ExternalLink(R.string.menu_app_name, R.string.menu_app_name) {})
            MenuExternalLink(MenuItem.ExternalLink(R.string.menu_app_name) {})
            MenuInternalLink(MenuItem.InternalLink(R.string.menu_app_name) {})
            MenuMail(MenuItem.Mail("Description") {})
        }
    }
}
