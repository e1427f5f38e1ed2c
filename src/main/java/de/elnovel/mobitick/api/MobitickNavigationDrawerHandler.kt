/*
 * Declares one call to lock or unlock the navigation drawer.
 */
package de.elnovel.mobitick.api

interface MobitickNavigationDrawerHandler {

    fun lockNavigationDrawer(locked: Boolean)
}
