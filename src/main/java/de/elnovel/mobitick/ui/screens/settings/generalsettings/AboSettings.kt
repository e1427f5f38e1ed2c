/*
 * Renders the subscription block of the general settings menu from a GeneralSettingsViewModel.
 * hasAbo and aboId are collected as Compose state, so the block recomposes when either flow emits.
 * With a subscription it shows a copyable number row, manage and cancel links, and push and email
 * switches; without one it shows a single order link. Each switch keeps its own remembered state,
 * seeded from the view model and written back to it on every toggle.
 */
package de.elnovel.mobitick.ui.screens.settings.generalsettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.copyToClipboard
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.components.menu.MenuCaptionSecondary
import de.elnovel.mobitick.ui.components.menu.MenuExternalLink
import de.elnovel.mobitick.ui.components.menu.MenuIconButton
import de.elnovel.mobitick.ui.components.menu.MenuSeparator
import de.elnovel.mobitick.ui.components.menu.MenuSwitch

@Composable
fun AboSettings(viewModel: GeneralSettingsViewModel) {
    val context = LocalContext.current
    // remember has no key, so this reads the view model property only on first composition; later
    // outside changes to it are not picked up while this composable stays in composition.
    val aboPushChecked = remember {
        mutableStateOf(viewModel.isAboNotificationsActive)
    }
    val aboEmailChecked = remember {
        mutableStateOf(viewModel.isAboEMailActive)
    }
    val aboId = viewModel
        .aboId
        .collectAsState()

    val hasAbo = viewModel
        .hasAbo
        .collectAsState()
    MenuSeparator()
    MenuCaptionSecondary(context.getString(R.string.mt_settings_abo_caption))
    if (hasAbo.value) {
        // When aboId is null, the title gets an empty string as its argument and the tap does
        // nothing, so no toast appears.
        MenuIconButton(
            item = MenuItem.IconButton(
                icon = R.drawable.mt_ic_copy,
                title = R.string.mt_settings_abo_number,
                args = listOf(aboId.value ?: ""),
                callback = {
                    aboId.value?.let {
                        // The toast is shown only after a non-null number has been copied.
                        it.copyToClipboard(context)
                        viewModel.showCopiedToast(context)
                    }
                }
            )
        )
        MenuExternalLink(
            item = MenuItem.ExternalLink(
                title = R.string.mt_settings_abo_manage,
                callback = {
                    viewModel.openCustomerService(context)
                }
            )
        )
        MenuExternalLink(
            item = MenuItem.ExternalLink(
                title = R.string.mt_abo_cancel_title,
                callback = {
                    viewModel.openAboCancel(context)
                }
            )
        )
        MenuSeparator()
        MenuCaptionSecondary(context.getString(R.string.mt_settings_abo__notifications_caption))
        // The local state is updated first so the switch redraws at once, then the value is handed
        // to the view model.
        MenuSwitch(
            title = context.getString(R.string.mt_abo_send_push_notification),
            info = R.string.mt_abo_send_push_notification_info,
            checked = aboPushChecked.value,
            onCheckedChange = { isOn ->
                aboPushChecked.value = isOn
                viewModel.isAboNotificationsActive = isOn
            }
        )
        MenuSwitch(
            title = context.getString(R.string.mt_abo_send_notification),
            info = R.string.mt_abo_send_notification_info,
            checked = aboEmailChecked.value,
            onCheckedChange = { isOn ->
                aboEmailChecked.value = isOn
                viewModel.isAboEMailActive = isOn
            }
        )
    } else {
        // Without a subscription, the notification switches are not shown at all.
        MenuExternalLink(
            item = MenuItem.ExternalLink(
                title = R.string.mt_settings_abo_order_and_manage,
                callback = {
                    viewModel.openAboOrderAndManage(context)
                }
            )
        )
    }
}
