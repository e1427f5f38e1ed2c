/*
 * Renders a tappable subscription advertisement on the home screen. The stateful overload reads
 * the visibility flows of two view models. It shows the ad only while AboMarketingViewModel
 * reports visible, and it picks the image variant from the other view model's flow. The stateless
 * overload draws a divider, title, image and footer, and passes clicks back to its caller.
 */
package de.elnovel.mobitick.ui.screens.home.components.marketing

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText

@Composable
fun AboMarketing(
    viewModel: AboMarketingViewModel = viewModel(),
    dtMarketingViewModel: DtMarketingViewModel = viewModel()
) {
    // Both flows are collected as Compose state, so each new emission recomposes this function and
    // can show, hide or switch the ad.
    val visible by viewModel.visible.collectAsState()
    val dtVisible by dtMarketingViewModel.visible.collectAsState()

    if (visible) {
        // The image variant is the inverse of the other campaign's visibility. When dtVisible is
        // false, isDltAboImage is true and the advertisement_image_dlt_abo drawable is shown. When
        // dtVisible is true, the plain advertisement_image_abo drawable is shown.
        AboMarketing(!dtVisible) {
            viewModel.onClicked()
        }
    }
}

@Composable
fun AboMarketing(isDltAboImage: Boolean, onClick: () -> Unit) {
    Divider(
        color = MTTheme.colors.secondaryLightest
    )
    // clickable comes before padding, so the whole padded area, including the 16 dp border,
    // responds to taps.
    Column(
        Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp)
    ) {
        Text(
            text = stringResource(id = R.string.abo_marketing_title),
            modifier = Modifier.fillMaxWidth(),
            color = MTTheme.colors.colors.secondary,
            fontWeight = FontWeight.Bold,
            fontSize = 18.dpText()
        )
        // contentDescription is null, so accessibility services skip the image and rely on the
        // title and footer texts. ContentScale.Fit keeps the whole image visible at full width.
        Image(
            painter = painterResource(
                id = if (isDltAboImage) R.drawable.advertisement_image_dlt_abo else R.drawable.advertisement_image_abo
            ),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            contentScale = ContentScale.Fit
        )
        Text(
            text = stringResource(id = R.string.abo_marketing_footer),
            modifier = Modifier.fillMaxWidth(),
            color = MTTheme.colors.colors.secondary,
            fontWeight = FontWeight.Bold,
            fontSize = 18.dpText(),
            textAlign = TextAlign.Center
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewAboMarketing() {
    MTTheme {
        // The preview calls the stateless overload so it renders without any view model.
        AboMarketing(isDltAboImage = false, onClick = {})
    }
}
