/*
 * Builds a Compose login area: a centered column with an info text, an image that acts as a login
 * button, and a tappable register link. MLoginSection forwards onLogin to the image's click
 * handler and onRegister to the link's clickable modifier. A preview shows the section inside
 * MTTheme with no-op callbacks.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
fun MLoginButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The whole image is the tap target, and clickable is appended after the caller's modifier, so
    // padding passed by the caller lies outside the clickable area.
    Image(
        painter = painterResource(id = R.drawable.mlogin_button),
        contentDescription = null,
        modifier = modifier.clickable(onClick = onClick),
    )
}

@Composable
fun MLoginSection(
    modifier: Modifier = Modifier,
    infoText: String = stringResource(id = R.string.mt_mlogin_info),
    registerLinkText: String = stringResource(id = R.string.mt_tour_page_2_sublink),
    onLogin: () -> Unit,
    onRegister: () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = infoText,
            modifier = Modifier,
            color = MTTheme.colors.textPrimary,
            fontSize = 14.sp,
        )

        MLoginButton(
            onClick = onLogin,
            modifier = Modifier.padding(top = 16.dp),
        )

        // Modifier order matters: the top padding stays outside the clickable region, while the
        // later 25dp and 10dp padding sits inside it and enlarges the tap area around the text.
        ExternalLinkText(
            text = registerLinkText,
            modifier = Modifier
                .padding(top = 16.dp)
                .clickable(onClick = { onRegister() })
                .padding(horizontal = 25.dp, vertical = 10.dp),
            color = MTTheme.colors.textPrimary,
            fontSize = 14.sp,
        )
    }
}

@Preview
@Composable
private fun PreviewMenuMLogin() {
    // The theme wrapper supplies MTTheme.colors, which the section reads for its text color.
    MTTheme {
        MLoginSection(onLogin = {}, onRegister = {})
    }
}
