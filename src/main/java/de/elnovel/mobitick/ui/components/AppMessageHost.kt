package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.AppMessageType
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.modifier.topShadow
import kotlinx.coroutines.flow.Flow

/**
 * Shows each non-null AppMessage from the flow as a snackbar, drawn as a full-width bar whose
 * colour depends on the message type.
 */
@Composable
fun AppMessageHost(
    appMessageFlow: Flow<AppMessage?>,
    modifier: Modifier,
) {
    val snackbarHostState = remember { SnackbarHostState() }
    // Holds the latest emitted message so the snackbar content can read its type, which
    // SnackbarHostState's data does not carry.
    var appMessage: AppMessage? by remember { mutableStateOf(null) }
    // Keyed on appMessageFlow, so collection restarts only when a different flow is passed.
    LaunchedEffect(key1 = appMessageFlow) {
        appMessageFlow.collect { msg ->
            appMessage = msg
            if (msg != null) {
                // showSnackbar suspends until the snackbar is dismissed, so the next emission is
                // handled only after the current one is gone.
                snackbarHostState.showSnackbar(message = msg.message)
            }
        }
    }
    SnackbarHost(
        hostState = snackbarHostState,
        modifier = modifier,
    ) {
        // The content lambda reads appMessage rather than the snackbar data; since appMessage is
        // set before showSnackbar, both hold the same message.
        val message = appMessage
        if (message != null) {
            // Any type not listed here draws nothing, even though the snackbar slot is still
            // occupied for its duration.
            when (message.type) {
                AppMessageType.INFO -> AppMessage(message.message, MTTheme.colors.colors.primary)
                AppMessageType.ERROR -> AppMessage(message.message, MTTheme.colors.accentRedDark)
                AppMessageType.SUCCESS -> AppMessage(message.message, MTTheme.colors.accentGreen)
                else -> {}
            }
        }
    }
}

@Composable
fun AppMessage(
    message: String,
    background: Color,
) {
    Box {
        // Modifier order matters: background comes before padding, so the 16/24 dp padding is
        // filled with the bar colour, and the shadow is applied outside the coloured area.
        Text(
            text = message,
            modifier = Modifier
                .topShadow(5.dp)
                .fillMaxWidth()
                .background(background)
                .padding(horizontal = 16.dp, vertical = 24.dp),
            color = Color.White,
            fontSize = 17.dpText(),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }
}

@PreviewLightDark
@Composable
fun PreviewAppMessage() {
    MTTheme {
    }
}
