/*
 * Composable lambda rendering a Menu of four Radio items that cover every combination of selected
 * true or false, with and without an info string.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.runtime.Composable
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.MenuItem

/**
 * All four click callbacks are empty lambdas.
 */
internal val menuRadioLambda1: @Composable () -> Unit = {
    Menu(
        listOf(
            MenuItem.Radio(R.string.mt_caption_tracking, selected = false) {},
            MenuItem.Radio(R.string.mt_caption_tracking, selected = true) {},
            MenuItem.Radio(R.string.mt_emailconfirmation, info = R.string.mt_abo_send_notification_info, selected = false) {},
            MenuItem.Radio(R.string.mt_caption_tracking, info = R.string.mt_abo_send_notification_info, selected = true) {},
        )
    )
}
