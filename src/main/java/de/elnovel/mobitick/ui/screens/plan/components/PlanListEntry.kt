/*
 * Renders one plan as a clickable row: an optional thumbnail loaded with Coil, a localized title
 * that fills the free width, the formatted file size, an optional update label and a trailing
 * spinner or status icon. Titles are resolved by getLocalizedTitle, which reads the title as a
 * JSON map from language code to text and falls back to the raw title. One shared Json instance
 * serves every title lookup.
 */
package de.elnovel.mobitick.ui.screens.plan.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.google.gson.reflect.TypeToken

import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.common.formatFileSize
import de.elnovel.mobitick.model.Plan
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.screens.plan.createMockPlan

import java.util.Locale

/**
 * Created once at file level and reused by every getLocalizedTitle call.
 */
private val jsonSerializer = Json()

/**
 * Zeigt eine Karte mit einem Plan für die Darstellung in einer Liste mit beliebig vielen
 * Elementen.
 *
 * @param plan Plan, mit den anzuzeigenden Daten
 * @param showUpdates Wenn true, wird das Label fuer Updates angezeigt
 * @param onClick Wird bei Klick auf den Plan ausgeloest
 */
@Composable
fun PlanListEntry(
    plan: Plan,
    showUpdates: Boolean = false,
    onClick: () -> Unit,
) {
    // Because padding comes after clickable, the padded area also responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 4.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When thumbnailUrl is null there is no image slot, so the title starts at the row edge.
        // The URL is also the memory cache key, so repeated rows reuse the loaded image.
        plan.thumbnailUrl?.let {
            // Zeige Thumbnail, wenn vorhanden
            AsyncImage(
                modifier = Modifier
                    .padding(end = 6.dp)
                    .width(24.dp)
                    .height(24.dp),
                model = ImageRequest
                    .Builder(LocalContext.current)
                    .data(plan.thumbnailUrl)
                    .crossfade(true)
                    .memoryCacheKey(plan.thumbnailUrl)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = "",
                contentScale = ContentScale.Fit
            )
        }
        // weight(1F) gives the title all width left after its siblings, which pushes the size,
        // label and icon to the end.
        Text(
            modifier = Modifier
                .weight(1F),
            text = plan.getLocalizedTitle()
        )
        // A null file size still renders an empty Text, so its start padding stays.
        Text(
            modifier = Modifier
                .padding(start = 6.dp),
            text = plan.fileSize?.formatFileSize() ?: "",
            color = MTTheme.colors.secondaryLighter,
            fontSize = 12.dpText()
        )
        // Both flags are needed: showUpdates=false hides the label even when isUpdate is true.
        if (showUpdates && plan.isUpdate) {
            Text(
                modifier = Modifier
                    .padding(start = 6.dp),
                text = stringResource(R.string.mt_plans_update),
                color = MTTheme.colors.accentGreen
            )
        }
        // While downloading, the spinner replaces the icon and the downloaded flag is not
        // consulted.
        if (plan.isDownloading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .width(24.dp)
                    .height(24.dp)
                    .padding(start = 6.dp),
                color = MTTheme.colors.primaryLight
            )
        } else {
            Image(
                modifier = Modifier
                    .padding(start = 6.dp),
                painter = painterResource(
                    if (plan.downloaded) R.drawable.mt_ic_chevron_right else R.drawable.mt_ic_download
                ),
                contentDescription = null
            )
        }
    }
}

/**
 * Resolves the title for the device language. For example, with a title of
 * {"de":"Tarifplan","en":"Fare map"} and the device language fr, it returns Tarifplan through the
 * de fallback.
 */
fun Plan.getLocalizedTitle(): String {
    val language = Locale.getDefault().language

    // If parsing throws, the raw title is returned unchanged, or an empty string when the title is
    // null.
    val translations: Map<String, String> = try {
        jsonSerializer.fromJson(title ?: "", object : TypeToken<Map<String, String>>() {})
    } catch (e: Exception) {
        return title ?: ""
    }

    // The fallback order is device language, then de, then en, then the raw title, which is the
    // JSON text itself, then an empty string.
    return translations[language]
        ?: translations["de"]
        ?: translations["en"]
        ?: title
        ?: ""
}

@Preview
@Composable
fun PreviewPlanListEntry() {
    val plan = createMockPlan("Netz- und Tarifplan München")
    MTTheme {
        Surface {
            Column {
                PlanListEntry(plan = plan, onClick = {})
                // Downloading state: the spinner appears instead of the icon.
                PlanListEntry(
                    plan = plan.copy(downloaded = false, isDownloading = true),
                    onClick = {}
                )
                // Update state: the green label shows, and the download icon appears because
                // downloaded is false.
                PlanListEntry(
                    plan = plan.copy(isUpdate = true, downloaded = false),
                    showUpdates = true,
                    onClick = {}
                )
            }
        }
    }
}
