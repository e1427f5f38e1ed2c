/*
 * Shows or hides the given menu item according to the flag.
 */
package app.locationsearch

import android.view.MenuItem

fun setMenuItemVisibleCoroutine(menuItem: MenuItem, shouldShowMenu: Boolean) {
    menuItem.setVisible(shouldShowMenu)
}
