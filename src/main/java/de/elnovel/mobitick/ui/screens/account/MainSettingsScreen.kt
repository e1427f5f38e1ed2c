/*
 * Renders the top-level settings menu as a padded surface holding one full-width column, and hands
 * each link's click to MainSettingsViewModel, which turns it into a navigation event.
 */
package de.elnovel.mobitick.ui.screens.account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.components.menu.Menu

@Composable
fun MTMainSettingsScreen(model: MainSettingsViewModel = viewModel()) {
    Surface(modifier = Modifier.padding(top = 8.dp)) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Menu(
                listOf(
                    MenuItem.Caption(R.string.mt_settings),
                    MenuItem.Separator,
                    MenuItem.InternalLink(R.string.mt_caption_account, null) {
                        model.onOpenAccount()
                    },
                    MenuItem.InternalLink(R.string.mt_settings_general, null) {
                        model.onOpenGeneralSettings()
                    }
                )
            )
        }
    }
}
