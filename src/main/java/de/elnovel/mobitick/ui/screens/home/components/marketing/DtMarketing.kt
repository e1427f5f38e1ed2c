/*
 * Shows a clickable advertisement card made of a bold title link and a full-width image. The
 * parameterless overload gets its visibility from a view model, draws the card only while that
 * value is true, and sends clicks to the model's onClicked. The stateless overload takes only a
 * click callback, so the preview can render it without a view model.
 */
package de.elnovel.mobitick.ui.screens.home.components.marketing

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.ExternalLinkText
import de.elnovel.mobitick.ui.components.dpText

@Composable
fun DtMarketing(model: DtMarketingViewModel = viewModel()) {
  // collectAsState recomposes this function whenever visibility changes, and nothing is emitted
  // while it is false.
  val visible = model.visible.collectAsState()
  if (visible.value) {
    DtMarketing(onClick = { model.onClicked() })
  }
}

@Composable
fun DtMarketing(
  onClick: () -> Unit
) {
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .clickable { onClick() }
      .padding(16.dp)
  ) {
    ExternalLinkText(
      text = stringResource(id = R.string.advertisement_title_de_ticket),
      modifier = Modifier.fillMaxWidth(),
      color = MTTheme.colors.colors.secondary,
      iconTint = MTTheme.colors.textLink,
      fontSize = 18.dpText(),
      fontWeight = FontWeight.Bold
    )
    Image(
      painter = painterResource(id = R.drawable.advertisement_image_de_ticket),
      contentDescription = null,
      modifier = Modifier
        .fillMaxWidth()
        .padding(top = 8.dp),
      contentScale = ContentScale.Fit
    )
  }
}

// PREVIEW
@Composable
fun PreviewDtMarketing() {
  // The preview uses the stateless card through DtMarketingSingletons, so it needs no view model.
  MTTheme(content = DtMarketingSingletons.lambda2)
}
