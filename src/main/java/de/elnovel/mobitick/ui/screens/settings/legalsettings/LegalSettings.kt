/*
 * Builds the legal settings screen as one menu: a caption, a separator and five link entries. Four
 * entries read a URL string resource and open it with openUrl and the current Android context. The
 * licenses entry instead hands off to the view model, which navigates inside the app. By default
 * the view model comes from viewModel(), tied to the current view model store owner.
 */
package de.elnovel.mobitick.ui.screens.settings.legalsettings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.components.menu.Menu

@Composable
fun LegalSettingsView(model: LegalSettingsViewModel = viewModel()) {
    // The context is read once during composition, and the click lambdas below use it both to look
    // up link strings and to open them.
    val context = LocalContext.current

    Surface(modifier = Modifier.padding(top = 8.dp)) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Menu(
                listOf(
                    MenuItem.Caption(R.string.mt_legal),
                    MenuItem.Separator,
                    MenuItem.ExternalLink(R.string.mt_legal_impressum, null, null) {
                        // The URL is read from resources only when the item is clicked, not when
                        // the menu list is built.
                        context.getString(R.string.mt_link_impressum).openUrl(context)
                    },
                    MenuItem.ExternalLink(R.string.mt_legal_agb, null, null) {
                        context.getString(R.string.mt_link_agb).openUrl(context)
                    },
                    MenuItem.ExternalLink(R.string.mt_legal_privacy, null, null) {
                        context.getString(R.string.mt_link_privacy).openUrl(context)
                    },

                    MenuItem.InternalLink(R.string.mt_legal_licenses, null) {
                        model.onOpenLicenses()
                    },
                    MenuItem.ExternalLink(R.string.mt_legal_befoerderungsbedingungen, null, null) {
                        context.getString(R.string.mt_link_befoerderungsbestimmungen).openUrl(context)
                    },
                )
            )
        }
    }
}
