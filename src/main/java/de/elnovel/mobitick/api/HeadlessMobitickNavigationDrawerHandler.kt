/*
 * Ignores every drawer lock request; the headless activity scope delegates to it.
 */
package de.elnovel.mobitick.api

class HeadlessMobitickNavigationDrawerHandler : MobitickNavigationDrawerHandler {
    override fun lockNavigationDrawer(locked: Boolean) {
    }
}
