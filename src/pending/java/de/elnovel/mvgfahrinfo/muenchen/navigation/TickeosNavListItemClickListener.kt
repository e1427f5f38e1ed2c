/*
 * Handles drawer item clicks: header items are ignored, the mobile-shop item only closes the
 * drawer, and any other item shows the Screen whose enum name equals the item's html5NavigationId.
 */
package de.elnovel.mvgfahrinfo.muenchen.navigation

import android.app.Activity
import android.content.Context
import android.widget.ListView

import androidx.drawerlayout.widget.DrawerLayout

class TickeosNavListItemClickListener
constructor(context: Context, drawerListView: ListView, drawerLayout: DrawerLayout) : NavListItemClickListener(context, drawerListView, drawerLayout) {

    override fun navigate(context: Context, navListItem: NavListItem) {
        if (navListItem.isHeader)
            return

        if (navListItem.isMobileshop) {
            drawerLayout?.closeDrawers()
        } else {
            // valueOf throws IllegalArgumentException if the id matches no Screen name, and !!
            // throws if the id is null. The context must be an Activity for the cast to succeed.
            Navigator.showScreen(Screen.valueOf(navListItem.html5NavigationId!!), false, context as Activity)
        }
    }
}
