/*
 * Builds the main settings menu, with a caption followed by an account row and a general settings
 * row, each navigating to its own destination. The navigator goes both to the deprecation-aware
 * base class and to the click actions.
 */
package de.elnovel.mobitick.view.profile

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.view.DeprecationAwareBasePresenter
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator

class MainSettingsPresenter(
    private val view: MainSettingsView,
    private val navigator: MobitickNavigator
) : DeprecationAwareBasePresenter(navigator) {

    /**
     * A new list is built on each call, so calling this again replaces the rows rather than
     * appending to them.
     */
    private fun showMenuItems() {
        val tmpList = mutableListOf<MenuItem>()
        tmpList.add(MenuItem.Caption(R.string.mt_settings))
        tmpList.add(
            MenuItem.InternalLink(
                R.string.mt_caption_account,
                onClickAction = { navigator.navigate(MobitickNavDestination.Account) }
            ))
        tmpList.add(MenuItem.InternalLink(R.string.mt_settings_general,
            onClickAction = { navigator.navigate(MobitickNavDestination.Settings) }))
        view.showMenuItems(tmpList)
    }

    /**
     * The base attach runs first, then the menu is pushed and the screen tracked, on every attach.
     */
    override fun onAttached() {
        super.onAttached()

        showMenuItems()
        trackScreen(Tracking.Screen.MAINSETTINGS)
    }
}
