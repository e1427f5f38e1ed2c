package de.elnovel.mvgfahrinfo.muenchen.navigation

import android.app.Activity
import android.content.Context
import android.widget.ListView

import androidx.drawerlayout.widget.DrawerLayout

/**
 * Handles the click on the navigation items in the menu list
 *
 */
class FahrinfoNavListItemClickListener(
    context: Context, drawerListView: ListView,
    drawerLayout: DrawerLayout?
) : NavListItemClickListener(
    context, drawerListView, drawerLayout
) {
    /** Drawer fragment for mobile shop used when a mobile shop item is clicked */
    var drawerFragmentForMobileShop: NavigationDrawerFragmentForMobileShop? = null

    override fun navigate(context: Context, navListItem: NavListItem) {
        // Section headers cannot be navigated to, so clicks on them are ignored.
        if (navListItem.isHeader) {
            return
        }
        if (navListItem.isMobileshop) {
            showTickeosScreen(context, navListItem, drawerFragmentForMobileShop)
        } else {
            // Non-shop items need an html5NavigationId that names a Screen constant, and context
            // must be an Activity; otherwise this throws.
            Navigator.showScreen(
                Screen.valueOf(navListItem.html5NavigationId!!), false,
                context as Activity
            )
        }
    }
}
