/*
 * Renders the account settings screen from an AccountViewModel by collecting its account state and
 * a logout-confirmation flag, then choosing one of three bodies (spinner, signed-in menu, or login
 * and register buttons) by the state's type. Each user action in these bodies is a lambda that
 * only forwards to a view-model method, so the composables hold no logic and any change returns
 * through the collected values. The confirmation dialog depends only on the flag, and its buttons
 * route to onConfirmedLogout or onCancelLogout. Previews render each body inside MTTheme with
 * no-op callbacks.
 */
package de.elnovel.mobitick.ui.screens.settings.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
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
import de.elnovel.mobitick.ui.components.menu.MenuEntry
import de.elnovel.mobitick.ui.components.menu.MenuExternalLink
import de.elnovel.mobitick.ui.components.menu.MenuCaption
import de.elnovel.mobitick.ui.components.menu.MenuSeparator
import de.elnovel.mobitick.ui.screens.settings.account.components.MLoginButton

@Composable
fun MTAccountScreen(viewModel: AccountViewModel = viewModel()) {
    // The by delegate reads the collected value, so every new emission recomposes this function
    // and re-runs the when below.
    val state by viewModel.state.collectAsState()
    val showConfirmLogout by viewModel.showConfirmLogout.collectAsState()

    TrackScreen(Tracking.Screen.ACCOUNT)

    // Revalidate the session whenever the screen is resumed.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.validateSessionOnResume()
    }

    // This when is a statement, so a state matching none of the three branches renders no body at
    // all.
    when (state) {
        is AccountState.Loading -> MTAccountScreenLoading()
        is AccountState.Authenticated -> {
            // The explicit cast is needed because state is a delegated property, which Kotlin
            // cannot smart-cast after the is check.
            val user = state as AccountState.Authenticated
            MTAccountScreenAuthenticated(
                username = user.username,
                onLogout = { viewModel.onLogout() },
                onProfile = { viewModel.onProfile() },
                onPayment = { viewModel.onPayment() },
                onDeleteAccount = { viewModel.onDeleteAccount() }
            )
        }

        is AccountState.NotAuthenticated -> {
            MTAccountScreenNotAuthenticated(
                onLogin = { viewModel.onLogin() },
                onRegister = { viewModel.onRegister() }
            )
        }
    }

    // The dialog is composed after the body and independently of the state branch, so it appears
    // over whichever body is showing while the flag is true.
    if (showConfirmLogout) {
        ConfirmationLogoutDialog(
            onDismiss = { viewModel.onCancelLogout() },
            onConfirm = { viewModel.onConfirmedLogout() },
        )
    }
}

@Composable
internal fun MTAccountScreenAuthenticated(
    username: String,
    onLogout: () -> Unit,
    onProfile: () -> Unit,
    onPayment: () -> Unit,
    onDeleteAccount: () -> Unit
) {
    // The caption and separator sit in this outer, non-scrolling column, so they stay pinned while
    // only the inner column's entries scroll.
    Column(
        modifier = Modifier.padding(top = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        MenuCaption(stringResource(R.string.mt_caption_account))
        MenuSeparator()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(top = 8.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The logout entry is listed first and shows the username in its title.
            MenuLogout(username, onLogout)
            MenuExternalLink(
                item = MenuItem.ExternalLink(
                    title = R.string.mt_mlogin_loggedin,
                    callback = onProfile
                )
            )
            MenuExternalLink(
                item = MenuItem.ExternalLink(
                    title = R.string.mt_payment_mlogin,
                    callback = onPayment
                )
            )
            MenuExternalLink(
                item = MenuItem.ExternalLink(
                    title = R.string.mt_mlogin_delete,
                    callback = onDeleteAccount
                )
            )
        }
    }
}

@Composable
fun MTAccountScreenLoading() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
internal fun MTAccountScreenNotAuthenticated(
    onLogin: () -> Unit,
    onRegister: () -> Unit
) {
    // Unlike the signed-in layout, this whole column scrolls, caption and separator included.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(top = 8.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        MenuCaption(stringResource(R.string.mt_caption_account))
        MenuSeparator()
        MLoginButton(
            onLogin = onLogin,
            onRegister = onRegister
        )
    }
}

@Composable
fun MenuLogout(
    username: String,
    onLogout: () -> Unit
) {
    // The username fills the format argument of the logout string, and the trailing content block
    // is left empty.
    MenuEntry(
        title = stringResource(R.string.mt_mlogin_logout, username),
        callback = onLogout
    ) {
    }
}

@Preview(showBackground = true, name = "Account – Authenticated")
@Composable
fun PreviewAuthenticated() {
    MTTheme {
        // The four callbacks are positional, in the order logout, profile, payment, delete, all
        // no-ops here.
        MTAccountScreenAuthenticated("Jane Doe", {}, {}, {}, {})
    }
}

@Preview(showBackground = true, name = "Account – Not Authenticated")
@Composable
fun PreviewNotAuthenticated() {
    MTTheme {
        MTAccountScreenNotAuthenticated({}, {})
    }
}

@Preview(showBackground = true, name = "Account – Loading")
@Composable
fun PreviewLoading() {
    MTTheme {
        MTAccountScreenLoading()
    }
}

@Composable
fun ConfirmationLogoutDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // All three labels come from string resources, and dismissing the dialog and pressing cancel
    // both go through onDismiss.
    ConfirmationDialog(
        title = stringResource(R.string.mt_settings_logout),
        cancelButton = stringResource(R.string.mt_settings_logout_cancel),
        confirmButton = stringResource(R.string.mt_settings_logout_confirm),
        onDismiss = onDismiss,
        onConfirm = onConfirm
    )
}
