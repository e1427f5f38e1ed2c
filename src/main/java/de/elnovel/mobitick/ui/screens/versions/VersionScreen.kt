/*
 * Shows the version screen by collecting three flows from the view model as state, turning them
 * into menu items, recording the screen view and rendering the items as a full-width menu.
 */
package de.elnovel.mobitick.ui.screens.versions

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.anayltics.TrackScreen
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.components.menu.Menu

@Composable
fun MTVersionScreen(model: VersionViewModel = viewModel()) {
    val context = LocalContext.current
    val backendInfo by model.backendInfo.collectAsState()
    val moticsExpirationInfo by model.moticsExpirationInfo.collectAsState()
    val moticsVersion by model.moticsVersion.collectAsState()
    // The list is rebuilt only when one of the three collected values changes; the context is not
    // a key, so a new context alone keeps the previous items.
    val items by remember(backendInfo, moticsExpirationInfo, moticsVersion) {
        derivedStateOf {
            model.createItems(context, backendInfo, moticsExpirationInfo, moticsVersion)
        }
    }
    TrackScreen(Tracking.Screen.VERSION)
    Spacer(Modifier.padding(top = 8.dp))
    MTVersionScreen(items)
}

@Composable
fun MTVersionScreen(items: List<MenuItem>) {
    Menu(items, Modifier.fillMaxWidth())
}
