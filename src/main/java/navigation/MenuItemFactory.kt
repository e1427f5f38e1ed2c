/*
 * Builds the fixed, ordered list of navigation menu rows from string resources in the given
 * context. The list order is the adapter's row order: the account row first, then five screen
 * entries, then a header with one entry for mobility and a header with one entry for settings.
 */
package navigation

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.R

class MenuItemFactory {

    /**
     * The account row's username starts as null, so it shows its title until setUsername supplies
     * a name. The mobility header and the mobility entry read the same string resource for their
     * text.
     */
    fun createMenuItems(context: Context) = listOf(
        MenuItem2.Account(
            context.getString(R.string.menu_account),
            null,
            context.getString(R.string.menu_account_icon)
        ),
        MenuItem2.Entry(
            Screen.TRIP_SEARCH,
            context.getString(R.string.menu_trip_search),
            context.getString(R.string.menu_trip_search_icon)
        ),
        MenuItem2.Entry(
            Screen.DEPARTURE_SEARCH,
            context.getString(R.string.menu_departures),
            context.getString(R.string.menu_departures_icon)
        ),
        MenuItem2.Entry(
            Screen.MESSAGES,
            context.getString(R.string.menu_messages),
            context.getString(R.string.menu_messages_icon)
        ),
        MenuItem2.Entry(
            Screen.NETWORK_MAPS,
            context.getString(R.string.menu_network_maps),
            context.getString(R.string.menu_network_maps_icon)
        ),
        MenuItem2.Entry(
            Screen.MORE,
            context.getString(R.string.menu_more),
            context.getString(R.string.menu_more_icon)
        ),

        //Mobility Screen

        MenuItem2.Header(
            context.getString(R.string.menu_mobility)
        ),
        MenuItem2.Entry(
            Screen.MOBILITY_TICKETING,
            context.getString(R.string.menu_mobility),
            context.getString(R.string.menu_mobility_icon)
        ),

        MenuItem2.Header(
            context.getString(R.string.menu_settings)
        ),
        MenuItem2.Entry(
            Screen.SETTINGS,
            context.getString(R.string.menu_settings),
            context.getString(R.string.menu_settings_icon)
        )
    )
}
