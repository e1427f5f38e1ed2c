/*
 * Shows the general settings screen for a shared GeneralSettingsViewModel. While the composition
 * holds a context, it loads the model once on entry and calls save() on exit. Until loading
 * clears, only a spinner is shown. After that, a scrollable column of purchase, zone-preset and
 * subscription sections appears, with a tappable version footer overlaid at the bottom.
 */
package de.elnovel.mobitick.ui.screens.settings.generalsettings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.TrackScreen
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.menu.MenuCaption
import de.elnovel.mobitick.ui.components.menu.MenuSeparator

/**
 * The default viewModel() returns the instance scoped to the current owner, so recompositions keep
 * the same model and its loaded state.
 */
@Composable
fun GeneralSettingsView(
    model: GeneralSettingsViewModel = viewModel()
) {
    val context = LocalContext.current
    val loading by model.loading.collectAsState()
    val version by model.version.collectAsState()

    // Keyed on context, this effect runs load once when the screen enters composition, and again
    // only if the context instance changes.
    LaunchedEffect(context) {
        model.load(context)
    }

    // save runs when the screen leaves composition, or before the effect restarts for a new
    // context, so it pairs with each load above.
    DisposableEffect(context) {
        onDispose {
            model.save()
        }
    }

    TrackScreen(Tracking.Screen.SETTINGS)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 8.dp)
    ) {
        // The general caption and its separator are left out when libMode is true.
        if (!model.libMode) {
            MenuCaption(context.getString(R.string.mt_settings_general))
            MenuSeparator()
        }

        // The spinner replaces the whole section list while loading is true, so the sections are
        // composed only after loading turns false.
        if (loading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp), contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
            ) {

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 16.dp)
                ) {
                    // All three sections get the same model, so their edits stay on the one
                    // instance whose save() runs on dispose.
                    PurchaseSettingsView(model)
                    ZonePresetSettingsView(viewModel = model)
                    AboSettings(model)
                }

                // Version footer pinned to the bottom; tapping it shows the version details
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .clickable { model.showVersions() }) {
                    // Surface paints the theme background behind the footer, so scrolled content
                    // under it is covered rather than drawn through the version text.
                    Surface {
                        Divider(color = MTTheme.colors.secondaryLightest, thickness = 1.dp)
                        Text(
                            text = version, modifier = Modifier
                                .fillMaxWidth()
                                .padding(4.dp),
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun SettingsVersion() {

}
