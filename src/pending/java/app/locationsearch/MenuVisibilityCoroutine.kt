/*
 * Makes the action_show_on_map item visible when settings allow, switching to the main dispatcher
 * to touch the menu; otherwise the item is left unchanged.
 */
package app.locationsearch

import android.view.Menu
import app.history.ServiceLocator2
import app.resourceids.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun menuVisibilityCoroutine(menu: Menu) {
    if (ServiceLocator2.getSettings().shouldShowMenu()) {
        withContext(Dispatchers.Main) {
            val menuItem = menu.findItem(R.id.action_show_on_map)
            menuItem.setVisible(true)
        }
    }
}
