package de.elnovel.mobitick.ui.screens.settings.account.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.MLoginSection

/**
 * Menu section with the login and register buttons.
 *
 * @param onLogin User clicked on the login button.
 * @param onRegister User clicked on the register button.
 */
@Composable
fun MLoginButton(
    onLogin: () -> Unit,
    onRegister: () -> Unit,
) {
    // The same 8 dp goes above and below the section; no horizontal padding is added here.
    val padding = 8.dp

    MLoginSection(
        modifier = Modifier
            .padding(vertical = padding),
        infoText = stringResource(R.string.mt_mlogin_info),
        onLogin = onLogin,
        onRegister = onRegister
    )
}

/**
 * Renders the section inside MTTheme and a Surface so theme colors and background apply; both
 * callbacks do nothing.
 */
@Composable
private fun PreviewMenuMLogin() {
    MTTheme {
        Surface {
            MLoginButton(
                onLogin = { },
                onRegister = { },
            )
        }
    }
}
