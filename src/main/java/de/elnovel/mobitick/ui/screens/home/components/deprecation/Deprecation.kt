/*
 * Shows at most one update or deprecation banner on the home screen, chosen from three state flows
 * of DeprecationViewModel. Deprecation collects these flows, picks a banner by priority and gives
 * every banner the same click handler, which passes the context and an activity-result launcher to
 * the view model. Most banners are built with DeprecationLayout, which places a title, an optional
 * message, extra content and an outlined button inside DeprecationContainer. Button labels switch
 * between running an in-app update and opening the store, depending on whether the update state is
 * UpdateAvailable.
 */
package de.elnovel.mobitick.ui.screens.home.components.deprecation

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.DeprecationType
import de.elnovel.mobitick.model.InAppUpdateState
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.OutlineButton
import de.elnovel.mobitick.ui.components.dpText

@Composable
fun Deprecation(
    viewModel: DeprecationViewModel = viewModel()
) {
    val context = LocalContext.current
    val showDeprecation by viewModel.showDeprecation.collectAsState()
    val inAppUpdateState by viewModel.inAppUpdateState.collectAsState()
    val forceUpdateInDays by viewModel.forceUpdateInDays.collectAsState()
    // The launcher must be created here, during composition, so the view model can start an
    // IntentSender flow through it. Its result callback is empty, so any result is discarded here.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartIntentSenderForResult(),
        onResult = { },
    )
    // One lambda is shared by every banner, so each button press goes to the same view model
    // method no matter which banner is showing.
    val onButtonClicked = { viewModel.onButtonClicked(context, launcher) }

    // The checks run in priority order: the download states win, then Error over Warning, then a
    // plain available update. For example, Warning together with UpdateDownloaded shows the
    // downloaded banner. When no case matches, an empty Box is shown and nothing is visible.
    if (inAppUpdateState == InAppUpdateState.UpdateDownloading) {
        InAppUpdateDownloading()
    } else if (inAppUpdateState == InAppUpdateState.UpdateDownloaded) {
        InAppUpdateDownloaded(onButtonClick = onButtonClicked)
    } else if (showDeprecation == DeprecationType.Error) {
        DeprecationError(
            inAppUpdateState = inAppUpdateState,
            onButtonClick = onButtonClicked,
        )
    } else if (showDeprecation == DeprecationType.Warning) {
        DeprecationWarning(
            forceUpdateInDays = forceUpdateInDays,
            inAppUpdateState = inAppUpdateState,
            onButtonClick = onButtonClicked,
        )
    } else if (inAppUpdateState == InAppUpdateState.UpdateAvailable) {
        InAppUpdate(onButtonClick = onButtonClicked)
    } else {
        Box {}
    }
}

@Composable
fun DeprecationContainer(
    background: Color,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    Surface(
        modifier = modifier
            .fillMaxWidth(),
        color = background,
        contentColor = Color.White,
        elevation = 4.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            content()
        }
    }
    // The Spacer sits outside the Surface, in the caller's layout, so every banner gets a 4dp gap
    // below it that is not filled with the background color.
    Spacer(Modifier.height(4.dp))
}

@Composable
fun DeprecationError(inAppUpdateState: InAppUpdateState, onButtonClick: () -> Unit) {
    // Any state other than UpdateAvailable gets the open-store label. Inside Deprecation, the two
    // download states are handled before this banner is reached.
    val buttonText = if (inAppUpdateState == InAppUpdateState.UpdateAvailable)
        R.string.mt_app_update_execute
    else
        R.string.mt_app_update_open_store
    DeprecationLayout(
        background = MTTheme.colors.accentRedDark,
        title = stringResource(R.string.mt_app_update_required),
        message = stringResource(R.string.mt_app_update_warning),
        button = stringResource(buttonText),
        onButtonClick = onButtonClick,
    ) {}
}

/**
 * The title, message and button text all share one font size taken from 17.dpText(). The children
 * are spaced by the container's 12dp arrangement.
 */
@Composable
fun DeprecationLayout(
    background: Color,
    title: String,
    message: String? = null,
    button: String,
    onButtonClick: () -> Unit,
    content: @Composable (ColumnScope.() -> Unit)
) {
    val fontSize = 17.dpText()
    DeprecationContainer(background = background) {
        Text(text = title, fontSize = fontSize, fontWeight = FontWeight.Bold)
        // A null message adds no Text at all, so InAppUpdateDownloaded shows only a title and a
        // button.
        message?.let {
            Text(
                text = message,
                modifier = Modifier.fillMaxWidth(),
                fontSize = fontSize,
                textAlign = TextAlign.Center,
            )
        }
        // This slot is placed between the message and the button. Only DeprecationWarning fills
        // it, with its countdown line; the other callers pass an empty block.
        content()
        OutlineButton(onClick = { onButtonClick() }) {
            Text(text = button, fontSize = fontSize)
        }
    }
}

@Composable
fun DeprecationWarning(
    forceUpdateInDays: Long,
    inAppUpdateState: InAppUpdateState,
    onButtonClick: () -> Unit
) {
    val fontSize = 17.dpText()
    val buttonText =
        if (inAppUpdateState == InAppUpdateState.UpdateAvailable) R.string.mt_app_update_execute
        else R.string.mt_app_update_open_store
    DeprecationLayout(
        background = MTTheme.colors.primaryLight,
        title = stringResource(R.string.mt_app_update_available),
        message = stringResource(R.string.mt_app_update_warning),
        button = stringResource(buttonText),
        onButtonClick = onButtonClick,
    ) {
        // A value of zero or less leaves out the countdown line. A value of 1 uses the tomorrow
        // string. A value of 5 formats the n-days string with 5 as its argument.
        if (forceUpdateInDays > 0) {
            val daysUntilForce =
                if (forceUpdateInDays == 1L) stringResource(R.string.mt_app_update_warning_tomorrow)
                else stringResource(R.string.mt_app_update_warning_in_n_days, forceUpdateInDays)
            Text(
                text = daysUntilForce,
                modifier = Modifier.fillMaxWidth(),
                fontSize = fontSize,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
fun InAppUpdate(onButtonClick: () -> Unit) {
    DeprecationLayout(
        background = MTTheme.colors.primaryLight,
        title = stringResource(R.string.mt_app_update_available),
        message = stringResource(R.string.mt_app_update_warning),
        button = stringResource(R.string.mt_app_update_execute),
        onButtonClick = onButtonClick,
    ) {}
}

/**
 * This banner has no message, and its button uses the install label. Pressing it still calls the
 * same view model handler as every other banner.
 */
@Composable
fun InAppUpdateDownloaded(onButtonClick: () -> Unit) {
    DeprecationLayout(
        background = MTTheme.colors.primaryLight,
        title = stringResource(R.string.mt_app_update_downloaded),
        button = stringResource(R.string.mt_app_update_install),
        onButtonClick = onButtonClick,
    ) {}
}

/**
 * This banner is an empty colored surface plus the trailing spacer. It has no text and no button,
 * so nothing can be clicked while the update downloads.
 */
@Composable
fun InAppUpdateDownloading() {
    DeprecationContainer(background = MTTheme.colors.primaryLight) {}
}

@Preview
@Composable
fun PreviewDeprecation() {
    MTTheme {
    }
}

@Preview
@Composable
fun PreviewUpdateAvailable() {
    MTTheme {
    }
}

@Preview
@Composable
fun PreviewDeprecationWithUpdateAvailable() {
    MTTheme {
    }
}
