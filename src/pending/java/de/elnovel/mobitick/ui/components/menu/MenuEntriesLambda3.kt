/*
 * Composable lambda rendering one Menu with thirteen sample entries: six Text items, three
 * ExternalLink, three InternalLink and one Mail, with every given callback empty.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.runtime.Composable
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.MenuItem

/**
 * Text rows range from a title alone, to a right-side text resource, to a literal text (one
 * containing a newline, so it spans two lines), to clickable set to true; ExternalLink rows cover
 * text null, text with rightTextResId and text without it; InternalLink rows appear with and
 * without rightTextResId; Mail takes a plain string instead of a resource id.
 */
internal val menuEntriesLambda3: @Composable () -> Unit = {
    Menu(
        listOf(
            MenuItem.Text(R.string.mt_caption_tracking),
            MenuItem.Text(R.string.mt_emailconfirmation, rightTextResId = R.string.mt_abo_send_notification_info),
            MenuItem.Text(R.string.mt_emailconfirmation, text = "Das ist ein Text", rightTextResId = R.string.mt_abo_send_notification_info),
            MenuItem.Text(R.string.mt_emailconfirmation, text = "Das ist ein Text", rightTextResId = R.string.mt_abo_send_notification_info),
            MenuItem.Text(R.string.mt_emailconfirmation, text = "Das ist ein Text\ntest", rightTextResId = R.string.mt_abo_send_notification_info),
            MenuItem.Text(R.string.mt_emailconfirmation, rightTextResId = R.string.mt_abo_send_notification_info, clickable = true),
            MenuItem.ExternalLink(R.string.mt_mlogin_loggedin, rightTextResId = R.string.mt_abo_send_notification_info, text = null) {},
            MenuItem.ExternalLink(R.string.mt_mlogin_loggedin, rightTextResId = R.string.mt_abo_send_notification_info, text = "user@mail.example") {},
            MenuItem.ExternalLink(R.string.mt_mlogin_loggedin, text = "user@mail.example") {},
            MenuItem.InternalLink(R.string.mt_mlogin_loggedin, rightTextResId = R.string.mt_abo_send_notification_info) {},
            MenuItem.InternalLink(R.string.mt_mlogin_loggedin, rightTextResId = R.string.mt_abo_send_notification_info) {},
            MenuItem.InternalLink(R.string.mt_mlogin_loggedin) {},
            MenuItem.Mail("Example Tickets 6091") { },
        ),
    )
}
