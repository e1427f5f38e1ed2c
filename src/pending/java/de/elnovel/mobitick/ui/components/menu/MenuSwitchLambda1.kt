/*
 * Composable lambda rendering a Menu of four Switch items that cover initialValue false and true,
 * each with and without a rightTextResId.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.runtime.Composable
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.MenuItem

/**
 * Each Switch's trailing callback is an empty lambda.
 */
internal val menuSwitchLambda1: @Composable () -> Unit = {
    Menu(
        listOf(
            MenuItem.Switch(R.string.mt_caption_tracking, initialValue = false) {},
            MenuItem.Switch(R.string.mt_caption_tracking, initialValue = true) {},
            MenuItem.Switch(R.string.mt_emailconfirmation, initialValue = false, rightTextResId = R.string.mt_abo_send_notification_info) {},
            MenuItem.Switch(R.string.mt_caption_tracking, initialValue = true, rightTextResId = R.string.mt_abo_send_notification_info) {},
        )
    )
}
