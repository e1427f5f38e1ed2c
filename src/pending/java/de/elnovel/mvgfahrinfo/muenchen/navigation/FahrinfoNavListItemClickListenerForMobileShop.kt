/*
 * Routes a tapped drawer entry. Header entries do nothing, and mobile-shop entries go to
 * showTickeosScreen with the shop drawer fragment. Any other entry closes that fragment's drawer,
 * opens the Screen named by its html5NavigationId, then closes the drawer holding
 * fragmentContainerView when one is set.
 */
package de.elnovel.mvgfahrinfo.muenchen.navigation

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ListView

import androidx.drawerlayout.widget.DrawerLayout

import de.rendavia.ems.DrawerFragmentFunctions

/**
 * Handles the click on the navigation items in the menu list
 *
 */
class FahrinfoNavListItemClickListenerForMobileShop(
    context: Context, drawerListView: ListView, drawerLayout: DrawerLayout?,
    internal var fragmentContainerView: View?, val navigationDrawerFragmentForMobileShop: NavigationDrawerFragmentForMobileShop
) : NavListItemClickListener(
    context, drawerListView, drawerLayout
) {

    override fun navigate(context: Context, navListItem: NavListItem) {
        if (navListItem.isHeader) {
            return
        }
        if (navListItem.isMobileshop) {
            showTickeosScreen(context, navListItem, navigationDrawerFragmentForMobileShop)
        } else {
            DrawerFragmentFunctions.closeDrawer(navigationDrawerFragmentForMobileShop)

            // The id must exactly match a Screen constant name, since valueOf throws otherwise,
            // and the !! throws for a null id.
            Navigator.showScreen(
                Screen.valueOf(navListItem.html5NavigationId!!), false,
                context as Activity
            )
            // Closing the outer DrawerLayout needs the container view, so the step is skipped when
            // no view was given.
            if (fragmentContainerView != null) {
                drawerLayout?.closeDrawer(fragmentContainerView!!)
            }
        }
    }
}
