/*
 * Maps a boolean onto the drawer lock mode, fetching the drawer from the provider on each call:
 * true keeps it locked closed, false restores the undefined lock mode.
 */
package de.elnovel.mobitick.api

import androidx.drawerlayout.widget.DrawerLayout
import timber.log.Timber

class DefaultMobitickNavigationDrawerHandler(
    val drawerProvider: () -> DrawerLayout
) : MobitickNavigationDrawerHandler {

    override fun lockNavigationDrawer(locked: Boolean) {
        Timber.d("navigation $locked")
        if (locked) {
            drawerProvider().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            drawerProvider().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED)
        }
    }
}
