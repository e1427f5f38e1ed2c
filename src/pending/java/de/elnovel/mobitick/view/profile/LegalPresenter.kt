/*
 * Builds the legal screen's menu and hands it to a LegalView once the view is attached. Each row
 * carries its own click action: external rows resolve a link from string resources and open it
 * with the context, and the licenses row navigates inside the app instead.
 */
package de.elnovel.mobitick.view.profile

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator

class LegalPresenter(
    private val context: Context,
    private val view: LegalView,
    private val navigator: MobitickNavigator
) : BasePresenter() {

    /**
     * The list is rebuilt and pushed on every attach, so a view that is detached and reattached
     * gets a fresh list. The caption comes first and the five link rows follow in display order.
     * The link strings are read only when a row is clicked, not when the list is built.
     */
    override fun onAttached() {
        super.onAttached()
        view.showMenuItems(
            listOf(
                MenuItem.Caption(R.string.mt_legal),
                MenuItem.ExternalLink(
                    R.string.mt_legal_impressum,
                    onClickAction = { context.getString(R.string.mt_link_impressum).openUrl(context) }
                ),
                MenuItem.ExternalLink(
                    R.string.mt_legal_agb,
                    onClickAction = { context.getString(R.string.mt_link_agb).openUrl(context) }
                ),
                MenuItem.ExternalLink(
                    R.string.mt_legal_privacy,
                    onClickAction = { context.getString(R.string.mt_link_privacy).openUrl(context) }
                ),
                MenuItem.InternalLink(
                    R.string.mt_legal_licenses,
                    onClickAction = { navigator.navigate(MobitickNavDestination.SoftwareLicenses) }
                ),
                MenuItem.ExternalLink(
                    R.string.mt_legal_befoerderungsbedingungen,
                    onClickAction = { context.getString(R.string.mt_link_befoerderungsbestimmungen).openUrl(context) }
                )
            )
        )
        // The screen is tracked after the list is shown, once per attach.
        trackScreen(Tracking.Screen.LEGAL)
    }

}
