/*
 * Draws a centered menu block with an info text, a clickable login image and a clickable register
 * text link. Each tap launches the item's matching callback in a coroutine, so the work runs in a
 * scope tied to this composable rather than inside the click handler.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.MTTheme
import kotlinx.coroutines.launch

@Composable
fun MenuMLogin(item: MenuItem.MLoginButton) {
    // Remembered across recompositions; Compose cancels coroutines started from taps once
    // MenuMLogin leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = stringResource(id = R.string.mt_mlogin_info),
            modifier = Modifier,
            color = MTTheme.colors.textPrimary,
            fontSize = 14.sp
        )
        // contentDescription is null, so accessibility services announce no label for this image.
        Image(
            painter = painterResource(id = R.drawable.mlogin_button),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 16.dp)
                .clickable {
                    coroutineScope.launch {
                        item.loginCallback.invoke()
                    }
                }
        )

        // The top padding sits outside the clickable area, while the padding after clickable
        // enlarges the tap target around the text by 25dp horizontally and 10dp vertically.
        Text(text = stringResource(id = R.string.mt_tour_page_2_sublink),
            modifier = Modifier
                .padding(top = 16.dp)
                .clickable {
                    coroutineScope.launch {
                        item.registerCallback.invoke()
                    }
                }
                .padding(horizontal = 25.dp, vertical = 10.dp),
            color = MTTheme.colors.textPrimary,
            fontSize = 14.sp)
    }
}

@Preview
@Composable
private fun PreviewMenuMLogin() {
    MTTheme {

    }
}
