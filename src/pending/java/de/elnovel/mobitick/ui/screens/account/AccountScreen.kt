/*
 * Renders the account screen from the view model's state: a centered spinner while loading, a
 * scrollable menu of account actions when signed in, or a caption with login and register buttons
 * otherwise. The top-level composable collects both the account state and a logout-confirmation
 * flag, and passes each user action back to the view model as a method reference. It also asks the
 * view model to revalidate the session on every resume. The logout confirmation dialog is drawn on
 * top of whichever branch is active while the flag is true. The previews render each branch inside
 * the app theme with no-op callbacks.
 */
package de.elnovel.mobitick.ui.screens.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.TrackScreen
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.ConfirmationDialog
import de.elnovel.mobitick.ui.components.menu.MenuCaption
import de.elnovel.mobitick.ui.components.menu.MenuEntry
import de.elnovel.mobitick.ui.components.menu.MenuExternalLink
import de.elnovel.mobitick.ui.components.menu.MenuSeparator
import de.elnovel.mobitick.ui.screens.account.components.MLoginButton

/**
 * The default `viewModel()` scopes the view model to the nearest ViewModelStoreOwner, so its state
 * outlives recomposition. Callers may also pass their own instance.
 */
@Composable
fun MTAccountScreen(
    viewModel: AccountViewModel = viewModel()
) {
    // `collectAsState` recomposes this function on every emission, and the `by` delegate reads the
    // latest value.
    val state by viewModel.state.collectAsState()
    val showConfirmLogout by viewModel.showConfirmLogout.collectAsState()

    // Reports the ACCOUNT screen to tracking from within this composition.
    TrackScreen(Tracking.Screen.ACCOUNT)

    // Runs on every ON_RESUME, not just the first composition. Session changes made while the
    // screen was in the background are therefore checked when the user returns.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.validateSessionOnResume()
    }

    // The state is copied into the local `s` because a delegated property cannot be smart-cast.
    // Inside each branch, `s` is then typed as that subclass, which makes `s.username` reachable.
    when (val s = state) {
        is AccountState.Loading -> {
            MTAccountScreenLoading()
        }

        is AccountState.Authenticated -> {
            MTAccountScreenAuthenticated(
                username = s.username,
                onLogout = viewModel::onLogout,
                onProfile = viewModel::onProfile,
                onPayment = viewModel::onPayment,
                onDeleteAccount = viewModel::onDeleteAccount
            )
        }

        is AccountState.NotAuthenticated -> {
            MTAccountScreenNotAuthenticated(
                onLogin = viewModel::onLogin,
                onRegister = viewModel::onRegister
            )
        }
    }

    // This sits outside the `when`, so the dialog can overlay any of the three branches. Only the
    // flag controls it, not the account state.
    if (showConfirmLogout) {
        ConfirmationLogoutDialog(
            onDismiss = viewModel::onCancelLogout,
            onConfirm = viewModel::onConfirmedLogout
        )
    }
}

@Composable
fun MTAccountScreenLoading() {
    // Fills the whole screen so the indicator is centered both ways.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

@Composable
private fun MTAccountScreenAuthenticated(
    username: String,
    onLogout: () -> Unit,
    onProfile: () -> Unit,
    onPayment: () -> Unit,
    onDeleteAccount: () -> Unit
) {
    // The caption and separator sit outside the scrolling column and stay fixed. Only the menu
    // items below them scroll.
    Column(
        modifier = Modifier
            .padding(top = 10.dp)
    ) {
        //---- Caption
        MenuCaption(stringResource(R.string.mt_caption_account))
        MenuSeparator()

        //----- Menu Items
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(top = 8.dp, bottom = 16.dp)
        ) {
            //---- Logout
            MenuLogout(
                username = username,
                onLogout = onLogout
            )
            //---- Profile
            MenuExternalLink(
                MenuItem.ExternalLink(
                    R.string.mt_mlogin_loggedin,
                    onClick = onProfile
                )
            )
            //---- Payment
            MenuExternalLink(
                MenuItem.ExternalLink(
                    R.string.mt_payment_mlogin,
                    onClick = onPayment
                )
            )
            //---- Delete Account
            MenuExternalLink(
                MenuItem.ExternalLink(
                    R.string.mt_mlogin_delete,
                    onClick = onDeleteAccount
                )
            )
        }
    }
}

@Composable
private fun MTAccountScreenNotAuthenticated(
    onLogin: () -> Unit,
    onRegister: () -> Unit
) {
    // Unlike the signed-in layout, this whole column scrolls, caption included, and it has no
    // separator.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(top = 8.dp, bottom = 16.dp)
    ) {
        MenuCaption(
            text = stringResource(R.string.mt_caption_account)
        )
        MLoginButton(onLogin, onRegister)
    }
}

@Composable
fun ConfirmationLogoutDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Dismissing the dialog routes to `onDismiss`, and only the confirm button triggers
    // `onConfirm`.
    ConfirmationDialog(
        title = stringResource(R.string.mt_settings_logout),
        text = stringResource(R.string.mt_settings_logout_confirm),
        confirmText = stringResource(R.string.mt_settings_logout_cancel),
        onConfirm = onConfirm,
        onDismiss = onDismiss,
    )
}

@Composable
fun MenuLogout(
    username: String,
    onLogout: () -> Unit
) {
    // The username fills the format argument of the logout string, so the entry shows who is
    // signed in. The icon has a null content description because the text already labels the
    // entry.
    MenuEntry(
        icon = {
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.Logout,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.size(36.dp)
            )
        },
        text = stringResource(R.string.mt_mlogin_logout, username),
        onClick = onLogout
    )
}

/**
 * The previews call the private branch composables directly, bypassing the view model, so they
 * render without any state flow.
 */
@Composable
@Preview
fun PreviewLoading() {
    MTTheme {
        MTAccountScreenLoading()
    }
}

@Composable
@Preview
fun PreviewNotAuthenticated() {
    MTTheme {
        MTAccountScreenNotAuthenticated(
            onLogin = {},
            onRegister = {}
        )
    }
}

@Composable
@Preview
fun PreviewAuthenticated() {
    MTTheme {
        // Uses a sample address so the formatted logout label can be checked in the preview.
        MTAccountScreenAuthenticated(
            username = "user@mail.example",
            onLogout = {},
            onProfile = {},
            onPayment = {},
            onDeleteAccount = {}
        )
    }
}
