/*
 * Shows three purchase-related switches under one secure-payment caption, each mirroring a boolean
 * setting on the view model. Each switch keeps a local Compose state copy for display and writes
 * every toggle to both that copy and the view model.
 */
package de.elnovel.mobitick.ui.screens.settings.generalsettings

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.components.menu.MenuCaptionSecondary
import de.elnovel.mobitick.ui.components.menu.MenuSwitch

@Composable
fun PurchaseSettingsView(viewModel: GeneralSettingsViewModel) {
    val context = LocalContext.current

    // remember reads the view model values only on first composition, so a later change made
    // elsewhere is not reflected here until the composable leaves and re-enters composition.
    var secureBuyChecked by remember { mutableStateOf(viewModel.secureBuyEnabled) }
    var duplexChecked by remember { mutableStateOf(viewModel.duplexPurchaseCheckEnabled) }
    var confirmChecked by remember { mutableStateOf(viewModel.emailConfirmationEnabled) }

    Column(modifier = Modifier) {
        MenuCaptionSecondary(context.getString(R.string.mt_settings_securepayment))

        MenuSwitch(
            context.getString(R.string.mt_secure_buy),
            R.string.mt_secure_buy_info,
            secureBuyChecked
        ) { checked ->
            secureBuyChecked = checked
            // Updating only the local state would flip the switch on screen while leaving the view
            // model's setting unchanged.
            viewModel.secureBuyEnabled = checked
        }

        MenuSwitch(
            context.getString(R.string.mt_duplexpurchasewarning),
            R.string.mt_duplexpurchasewarning_info,
            duplexChecked
        ) { checked ->
            duplexChecked = checked
            // Same two-step write as the secure-buy switch, for the duplicate-purchase check.
            viewModel.duplexPurchaseCheckEnabled = checked
        }

        MenuSwitch(
            context.getString(R.string.mt_emailconfirmation),
            R.string.mt_emailconfirmation_info,
            confirmChecked
        ) { checked ->
            confirmChecked = checked
            // Same two-step write, for email confirmation.
            viewModel.emailConfirmationEnabled = checked
        }
    }
}
