/*
 * Turns a tapped menu row into navigation by the row's kind: the account row and the mobility
 * ticketing entry both open the mobile ticketing options, other entries open their own screen, and
 * headers do nothing.
 */
package navigation

import android.app.Activity
import android.content.Context

/**
 * The context must be an Activity, because every navigating path casts it and the cast throws
 * ClassCastException otherwise.
 */
class NavigationClickHandler(
    private val context: Context,
) : ItemClickListener {

    private fun navigate(context: Context, item: MenuItem2) {
        when (item) {
            is MenuItem2.Account -> {
                openAccount(context)

            }
            is MenuItem2.Entry -> {
                if (item.screen == Screen.MOBILITY_TICKETING) {
                    openTicketing(context)
                } else {
                    ScreenNavigator.openScreen(item.screen, false, context as Activity)
                }
            }
            else -> {}
        }
    }

    private fun openAccount(context: Context) {
        ScreenNavigator.openMobileTicketingOptions(context as Activity, true)
    }

    private fun openTicketing(context: Context) {
        ScreenNavigator.openMobileTicketingOptions(context as Activity)
    }

    override fun onItemClick(item: MenuItem2) {
        navigate(context, item)
    }
}
