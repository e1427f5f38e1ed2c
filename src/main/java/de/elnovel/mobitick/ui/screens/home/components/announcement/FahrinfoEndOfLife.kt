/*
 * Renders a tappable announcement card on a Surface tinted with the theme's primaryLight color.
 * The card holds a header row with a title and subtitle beside an image, then a message text, then
 * a centred button row. Both the whole card and the InfoButton call openLink on a newly
 * constructed FahrinfoEndOfLifeViewModel, so either tap emits the same open-URL event. The
 * composable keeps no state of its own, and all its texts come from string resources sized with
 * 17.dpText(). A private preview wraps the card in MTTheme for light and dark modes.
 */
package de.elnovel.mobitick.ui.screens.home.components.announcement

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.ExternalLinkText
import de.elnovel.mobitick.ui.components.InfoButton
import de.elnovel.mobitick.ui.components.dpText
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun FahrinfoEndOfLife() {
    Surface(
        color = MTTheme.colors.primaryLight,
        contentColor = Color.Unspecified
    ) {
        // Shared spacing value: it is the bottom padding under both header texts and the top
        // padding above the button row, so changing it moves all three gaps together.
        val topPadding: Dp = 8.dp
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)
                .clickable { FahrinfoEndOfLifeViewModel().openLink() }
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The text column takes 55% of the row width, and the Image after it is measured
                // against the remaining width, so it fills the rest; in a 400 px row that is 220
                // px of text and 180 px of image.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(0.55f)
                ) {
                    Text(
                        stringResource(R.string.mt_fahrinfo_endoflife_title),
                        modifier = Modifier.padding(end = 12.dp, bottom = topPadding),
                        fontSize = 17.dpText(),
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        stringResource(R.string.mt_fahrinfo_endoflife_subtitle),
                        modifier = Modifier.padding(end = 12.dp, bottom = topPadding),
                        fontSize = 17.dpText(),
                        fontWeight = FontWeight.Bold,
                        maxLines = 200
                    )
                }

                Image(
                    painterResource(id = R.drawable.migrate_to_mvgo),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            Text(
                stringResource(R.string.mt_fahrinfo_endoflife_message),
                modifier = Modifier,
                fontSize = 17.dpText()
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = topPadding),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The explicit button opens the same link as the card-wide click.
                InfoButton({ FahrinfoEndOfLifeViewModel().openLink() }) {
                    ExternalLinkText(
                        text = stringResource(R.string.mt_fahrinfo_endoflife_button),
                        modifier = Modifier.padding(horizontal = 6.dp),
                        fontSize = 17.dpText(),
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

@Composable
@PreviewLightDark
private fun PreviewFahrinfoEndOfLife() {
    MTTheme {
        Surface {
            FahrinfoEndOfLife()
        }
    }
}
