/*
 * Builds the privacy settings screen in Jetpack Compose: a fixed title, then a scrolling list with
 * a tracking item and a crash-report item. Each item wrapper reads its starting switch value from
 * a PrivacySettingsViewModel and writes every toggle back to it through onSwitch. The shared
 * PrivacySettingsItem keeps its own remembered switch and expansion state, so data flows one way
 * after the first composition: from the switch into the view model. The long description opens on
 * demand and is rendered as HTML through an embedded TextView.
 */
package de.elnovel.mobitick.ui.screens.privacysettings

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.viewmodel.compose.viewModel

import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText

// Renders HTML markup through a classic TextView, since Compose Text has no HTML support.
@Composable
fun HtmlText(
    html: String,
    modifier: Modifier = Modifier
) {
    // The factory creates the TextView once. The update block parses the HTML and sets the text on
    // every recomposition that reaches it, so new html input replaces the text in place.
    // FROM_HTML_MODE_COMPACT separates block elements with single line breaks.
    AndroidView(
        factory = { context -> TextView(context) },
        modifier = modifier,
        update = { it.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)) }
    )
}

@Composable
fun PrivacySettingCrashReports() {
    val context = LocalContext.current
    // viewModel() returns the instance held by the current ViewModelStoreOwner, so this item and
    // the tracking item share one view model when they sit under the same owner.
    val viewModel = viewModel<PrivacySettingsViewModel>()
    PrivacySettingsItem(
        title = context.getString(R.string.mt_caption_crashreports),
        descriptionShort = context.getString(R.string.mt_tour_page_4_info),
        descriptionLong = context.getString(R.string.mt_tour_page_4_detail),
        initialValue = viewModel.crashReportsEnabled,
        onSwitch = { viewModel.crashReportsEnabled = it }
    )
}

@Composable
fun PrivacySettingTracking() {
    val context = LocalContext.current
    // The view model is only read here to seed the switch; the item keeps its own state
    // afterwards.
    val viewModel = viewModel<PrivacySettingsViewModel>()
    PrivacySettingsItem(
        title = context.getString(R.string.mt_caption_tracking),
        descriptionShort = context.getString(R.string.mt_tour_page_3_info),
        descriptionLong = context.getString(R.string.mt_tour_page_3_detail),
        initialValue = viewModel.trackingEnabled,
        onSwitch = { viewModel.trackingEnabled = it }
    )
}

/**
 * A title row with a switch, a short description, and a tappable row that shows or hides the long
 * HTML description.
 */
@Composable
private fun PrivacySettingsItem(
    title: String,
    descriptionShort: String,
    descriptionLong: String,
    isExpanded: Boolean = false,
    initialValue: Boolean,
    onSwitch: (Boolean) -> Unit
) {
    val context = LocalContext.current
    var expanded by remember { mutableStateOf(isExpanded) }
    // remember has no key, so only the first initialValue counts; if the caller later passes a
    // different value, the switch does not follow it.
    var isSwitchedOn by remember { mutableStateOf(initialValue) }
    // A collapsed item targets 90 degrees and an expanded one -90, so each toggle animates the
    // chevron through 180 degrees.
    val iconRotation by animateFloatAsState(
        targetValue = if (expanded) -90f else 90f
    )

    Column {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                fontSize = 18.dpText(),
                color = MTTheme.colors.textOnboarding,
                fontWeight = FontWeight.SemiBold
            )
            // The local state is set before the callback, so the switch redraws even if onSwitch
            // causes no recomposition.
            Switch(
                checked = isSwitchedOn,
                onCheckedChange = {
                    isSwitchedOn = it
                    onSwitch(it)
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = MTTheme.colors.primaryLight,
                    checkedTrackColor = MTTheme.colors.primaryLighter,
                    uncheckedThumbColor = MTTheme.colors.secondaryLighter,
                    uncheckedTrackColor = MTTheme.colors.secondaryLight
                )
            )
        }
        // The two paddings stack: the outer one adds 10 dp below and the inner one adds 5 dp on
        // each side, giving 5 dp above and 15 dp below.
        Text(
            text = descriptionShort,
            fontSize = 15.dpText(),
            modifier = Modifier
                .padding(bottom = 10.dp)
                .padding(vertical = 5.dp)
        )
        // The whole 40 dp high row is the tap target that flips the expansion state.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clickable { expanded = !expanded },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The end padding lies inside the fixed 32 dp size, so FillBounds stretches the
            // chevron into a 16 by 32 dp area, and that area is what rotates.
            Image(
                painter = painterResource(R.drawable.mt_ic_chevron_right),
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .size(32.dp)
                    .padding(end = 16.dp)
                    .rotate(iconRotation)
            )
            Text(
                text = context.getString(R.string.mt_tour_page_further_information),
                color = MTTheme.colors.textOnboarding,
                fontSize = 15.dpText()
            )
            Spacer(modifier = Modifier)
        }
        // The long text is composed only while the item is visible or animating out; it leaves the
        // composition after the exit animation ends.
        AnimatedVisibility(
            visible = expanded
        ) {
            HtmlText(
                descriptionLong,
                modifier = Modifier
                    .padding(vertical = 10.dp)
            )
        }
    }
}

/**
 * The positional booleans are isExpanded and then initialValue, so the first sample starts
 * collapsed and off and the second starts expanded and on.
 */
@Composable
fun PrivacySettingsItemPreview() {
    Column {
        PrivacySettingsTitle(
            "Titel",
            modifier = Modifier.padding(horizontal = 15.dp)
        )
        PrivacySettingsItem(
            "App Analyse Matomo",
            "descriptionShort",
            "descriptionLong",
            false,
            false,
            onSwitch = { print("switched to $it") })
        Divider(modifier = Modifier.padding(10.dp))
        PrivacySettingsItem("Anonyme Absturzberichte", "descriptionShort", "descriptionLong", true, true, onSwitch = { print("switched to $it") })
    }
}

@Composable
private fun PrivacySettingsTitle(
    title: String,
    modifier: Modifier
) {
    Text(
        text = title,
        modifier = modifier,
        color = MTTheme.colors.textOnboarding,
        fontWeight = FontWeight.Bold,
        fontSize = 19.dpText()
    )
}

/**
 * Only the inner column scrolls; the title and the divider stay fixed above it.
 */
@Composable
fun PrivacySettingsView() {
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 25.dp)
    ) {
        PrivacySettingsTitle(
            context.getString(R.string.mt_caption_privacy),
            modifier = Modifier.padding(horizontal = 20.dp)
        )
        Spacer(modifier = Modifier.height(20.dp))
        Divider()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp)
                .verticalScroll(rememberScrollState())
        ) {
            PrivacySettingTracking()
            Divider(modifier = Modifier.padding(vertical = 10.dp))
            PrivacySettingCrashReports()
            // Leaves 20 dp of space below the last item at the end of the scroll.
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}
