/*
 * Draws a centered login panel with an info text, a tappable login image and a tappable text link,
 * and passes each tap to the caller's callback. The preview shows it inside the app theme through
 * the shared lambdas.
 */
package de.elnovel.mobitick.ui.screens.account.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme

@Composable
public fun MLoginButton(onLogin: () -> Unit, onRegister: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(R.string.mt_mlogin_info),
            Modifier,
            color = MTTheme.colors.textPrimary,
            fontSize = 14.sp
        )
        Image(
            painterResource(R.drawable.mlogin_button),
            null,
            modifier = Modifier.padding(top = 16.dp).clickable { onLogin() }
        )
        // The 16 dp top padding sits outside the click area, while the 25 by 10 dp inner padding
        // widens the tappable region around the text.
        Text(
            stringResource(R.string.mt_tour_page_2_sublink),
            modifier = Modifier
                .padding(top = 16.dp)
                .clickable { onRegister() }
                .padding(horizontal = 25.dp, vertical = 10.dp),
            color = MTTheme.colors.textPrimary,
            fontSize = 14.sp
        )
    }
}

@Preview
@Composable
private fun PreviewMenuMLogin() {
    MTTheme {
        // Taps do nothing here because the wrapped button gets empty callbacks.
        ComposableSingletonsMLoginButtonKt.lambda_2()
    }
}
