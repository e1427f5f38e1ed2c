/*
 * Shows a privacy settings screen with two on/off options, tracking and crash reports, each stored
 * in a property of PrivacySettingsViewModel. PrivacySettingsView lays out a title, a divider and a
 * scrolling column that holds the two option composables. Each option composable gets the view
 * model, loads its strings and passes the current value plus a setter to the shared
 * PrivacySettingsItem. PrivacySettingsItem keeps its own switch and expanded state, and its
 * expandable long text is HTML drawn by HtmlText through a classic TextView.
 */
package de.elnovel.mobitick.ui.screens.settings.privacysettings

import android.widget.TextView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.TrackScreen
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText

/**
 * Compose Text cannot show HTML markup here, so the string is parsed with HtmlCompat and shown in
 * an embedded TextView.
 */
@Composable
fun HtmlText(html: String, modifier: Modifier = Modifier) {
    AndroidView(
        factory = { ctx ->
            TextView(ctx).apply {
                // The factory runs only when the view is created, so the font is set once, while
                // the text is set in update on every recomposition.
                typeface = ResourcesCompat.getFont(ctx, R.font.vialog_font_family)
            }
        },
        update = {
            it.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        },
        modifier = modifier,
    )
}

@Composable
fun PrivacySettingCrashReports() {
    val context = LocalContext.current
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so this composable
    // and PrivacySettingTracking share one view model when they are under the same owner.
    val privacyViewModel: PrivacySettingsViewModel = viewModel()
    PrivacySettingsItem(
        context.getString(R.string.mt_caption_crashreports),
        context.getString(R.string.mt_tour_page_4_info),
        context.getString(R.string.mt_tour_page_4_detail),
        initialValue = privacyViewModel.crashReportsEnabled,
        onSwitch = { checked -> privacyViewModel.crashReportsEnabled = checked })
}

@Composable
fun PrivacySettingTracking() {
    val context = LocalContext.current
    val privacyViewModel: PrivacySettingsViewModel = viewModel()
    PrivacySettingsItem(
        context.getString(R.string.mt_caption_tracking),
        context.getString(R.string.mt_tour_page_3_info),
        context.getString(R.string.mt_tour_page_3_detail),
        initialValue = privacyViewModel.trackingEnabled,
        onSwitch = { checked -> privacyViewModel.trackingEnabled = checked })
}

@Composable
private fun PrivacySettingsItem(
    title: String,
    descriptionShort: String,
    descriptionLong: String,
    expanded: Boolean = false,
    initialValue: Boolean,
    onSwitch: (Boolean) -> Unit
) {
    val context = LocalContext.current

    // Without a key, remember keeps the first value, so a later change to the expanded argument
    // does not reopen or close the item.
    var isExpanded by remember {
        mutableStateOf(expanded)
    }

    // initialValue seeds the switch only once; if the view model value changes elsewhere, this
    // item keeps showing its own state.
    var isSwitched by remember {
        mutableStateOf(initialValue)
    }

    // The right-pointing chevron turns to 90 degrees (pointing down) when collapsed and to -90
    // degrees (pointing up) when expanded, and the angle animates between the two.
    val iconRotation by animateFloatAsState(
        targetValue = if (isExpanded) -90f else 90f
    )

    Column {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Text(
                text = title,
                color = MTTheme.colors.textOnboarding,
                fontSize = 18.dpText(),
                fontWeight = FontWeight.Bold
            )
            Switch(isSwitched, {
                // The local state is set before the callback, so the switch moves even if onSwitch
                // does not cause a recomposition.
                isSwitched = it
                onSwitch(it)
            }, colors = SwitchDefaults.colors(
                checkedThumbColor = MTTheme.colors.primaryLight,
                checkedTrackColor = MTTheme.colors.primaryLighter,
                uncheckedThumbColor = MTTheme.colors.secondaryLighter,
                uncheckedTrackColor = MTTheme.colors.secondaryLight
            )
            )
        }

        // The two paddings stack, giving 8 dp above the text and 16 dp below it.
        Text(
            descriptionShort,
            Modifier
                .padding(bottom = 8.dp)
                .padding(vertical = 8.dp),
            MTTheme.colors.textOnboarding,
            15.dpText(),
            lineHeight = 17.dpText()
        )

        // The whole 40 dp row flips isExpanded, so taps on the label or the chevron both open and
        // close the long description.
        Row(Modifier
            .fillMaxWidth()
            .height(40.dp)
            .clickable { isExpanded = !isExpanded }, Arrangement.Start, Alignment.CenterVertically) {
            Image(
                painterResource(R.drawable.mt_ic_chevron_right), null, Modifier
                    .size(32.dp)
                    .padding(end = 16.dp)
                    .rotate(iconRotation),
                contentScale = ContentScale.Inside
            )
            Text(
                context.getString(R.string.mt_tour_page_further_information),
                color = MTTheme.colors.textOnboarding,
                fontSize = 15.dpText()
            )
            // The Spacer has no size modifier, so it takes up no room in the row.
            Spacer(Modifier)
        }

        // The long HTML text is added only while expanded, and it fades and resizes in and out.
        AnimatedVisibility(visible = isExpanded) {
            HtmlText(descriptionLong, Modifier.padding(vertical = 8.dp))
        }
    }
}

@Preview
@Composable
fun PrivacySettingsItemPreview() {
    Column {
        PrivacySettingsTitle("Titel", Modifier.padding(horizontal = 16.dp))
        PrivacySettingsItem(
            "App Analyse Matomo",
            "descriptionShort",
            "descriptionLong",
            initialValue = false,
            onSwitch = { checked -> print("switched to $checked") }
        )
        Divider(Modifier.padding(8.dp))
        PrivacySettingsItem(
            "Anonyme Absturzberichte",
            "descriptionShort",
            "descriptionLong",
            expanded = true,
            initialValue = true,
            onSwitch = { checked -> print("switched to $checked") }
        )
    }
}

@Composable
private fun PrivacySettingsTitle(title: String, modifier: Modifier) {
    Text(
        text = title,
        modifier = modifier,
        color = MTTheme.colors.textOnboarding,
        fontSize = 19.dpText(),
        fontWeight = FontWeight.SemiBold
    )
}

@Composable
fun PrivacySettingsView() {
    val context = LocalContext.current
    // TrackScreen is called on every composition of this screen, with the privacy screen constant.
    TrackScreen(Tracking.Screen.PRIVACY)

    Column(Modifier
        .fillMaxSize()
        .padding(top = 24.dp)) {
        PrivacySettingsTitle(context.getString(R.string.mt_caption_privacy), Modifier.padding(horizontal = 16.dp))
        Spacer(Modifier.height(16.dp))
        Divider()
        // Only the inner column scrolls, so the title and the first divider stay in place while
        // the options scroll below them.
        Column(Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .verticalScroll(
                rememberScrollState()
            )
        ) {
            PrivacySettingTracking()
            Divider(Modifier.padding(vertical = 8.dp))
            PrivacySettingCrashReports()
            Spacer(Modifier.height(16.dp))
        }
    }
}
