/*
 * Shows a full-width notice card with a title, a message and a tappable link, but only when
 * OutdatedOsUseCase reports an outdated OS. OutdatedOs makes that check and wires the link to an
 * OpenUrl event, while OutdatedOsUI only draws the card and reports taps through its callback.
 */
package de.elnovel.mobitick.ui.screens.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.usecase.OutdatedOsUseCase
import kotlinx.coroutines.launch

@Composable
fun OutdatedOs() {
    // The remember has no keys, so the check runs on first composition and is kept. derivedStateOf
    // recomputes only if Compose snapshot state read inside the check changes.
    val shouldShow by remember { derivedStateOf { OutdatedOsUseCase().isOutdatedOs() } }

    // Returning here emits no layout, so the card takes no space when hidden.
    if (!shouldShow) return

    val context = LocalContext.current
    // The scope is tied to this composition, so a pending emit is cancelled if the card leaves the
    // screen.
    val scope = rememberCoroutineScope()

    OutdatedOsUI(
        onLinkButton = {
            scope.launch {
                // The link is resolved at tap time from resources, so it follows the current
                // configuration.
                val url = context.getString(R.string.mt_outdated_os_link)
                emitEvent(Event.OpenUrl(url))
            }
        }
    )
}

/**
 * Taking the action as a lambda lets the preview render the card without the use case or event
 * system.
 */
@Composable
internal fun OutdatedOsUI(
    onLinkButton: () -> Unit
) {
    // All three texts share this one size, and only the title adds bold weight.
    val cardTitleFontSize = 17.dpText()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MTTheme.colors.accentRedDark)
            .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(R.string.mt_outdated_os_title),
            color = Color.White,
            fontSize = cardTitleFontSize,
            fontWeight = FontWeight.Bold
        )

        Text(
            text = stringResource(R.string.mt_outdated_os_message),
            color = Color.White,
            fontSize = cardTitleFontSize
        )

        // Because clickable comes before padding, the 12dp padding is part of the tap area.
        Text(
            modifier = Modifier
                .align(Alignment.End)
                .clickable { onLinkButton() }
                .padding(12.dp),
            text = stringResource(R.string.mt_announcement_more_info),
            color = Color.White,
            fontSize = cardTitleFontSize
        )
    }
}

@Preview
@Composable
fun PreviewRating() {
    // The card reads MTTheme.colors, so the preview must be wrapped in the theme.
    MTTheme {
        OutdatedOsUI(onLinkButton = {})
    }
}
