/*
 * Assembles the help menu when its view attaches: a caption, external links, and a contact entry
 * that navigates to the feedback screen. In library mode the FAQ link is left out. A subscription
 * link is then inserted just before the last entry. After that the list is handed to the view and
 * the screen is tracked.
 */
package de.elnovel.mobitick.view.profile

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator

class HelpPresenter(
    private val context: Context,
    private val view: HelpView,
    private val navigator: MobitickNavigator
) : BasePresenter() {

    override fun onAttached() {
        super.onAttached()

        // The list stays mutable because the subscription link is inserted into it afterwards.
        val items = if (ValviNor.services.config.libMode) {
            mutableListOf<MenuItem>(
                MenuItem.Caption(title = R.string.mt_help_and_feedback),
                MenuItem.InternalLink(
                    title = R.string.mt_feedback_contact,
                    onClick = { navigator.navigate(MobitickNavDestination.Feedback) })
            )
        } else {
            mutableListOf(
                MenuItem.Caption(title = R.string.mt_help_and_feedback),
                MenuItem.ExternalLink(
                    title = R.string.mt_help_faq,
                    onClick = { context.getString(R.string.mt_help_faq_link).openUrl(context) }),
                MenuItem.InternalLink(
                    title = R.string.mt_feedback_contact,
                    onClick = { navigator.navigate(MobitickNavDestination.Feedback) })
            )
        }

        // Index size - 1 puts the link before the contact entry, which is last in both branches.
        // In library mode the order is Caption, subscription, Contact; otherwise it is Caption,
        // FAQ, subscription, Contact.
        items.add(
            items.size - 1,
            MenuItem.ExternalLink(title = R.string.mt_help_abo,
                onClick = { context.getString(R.string.mt_help_abo_link).openUrl(context) })
        )

        view.showMenuItems(items)

        trackScreen(Tracking.Screen.HELP)
    }

}
