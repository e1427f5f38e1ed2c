package navigation

import android.content.Context
import app.resourceids.StringIds

/**
 * The list order is the row order, and adapter positions are indices into it.
 */
class MenuItemFactory {

    /**
     * username starts as null, so the account row shows its title until setUsername is called.
     * Only one MESSAGES entry should exist, since setIncidentCount updates only the first. The
     * mobility and settings headers reuse their entry's title string.
     */
    fun createMenuItems(context: Context) = listOf(
        MenuItem2.Account(
            context.getString(StringIds.menu_account),
            null,
            context.getString(StringIds.menu_account_icon)
        ),
        MenuItem2.Entry(
            Screen.TRIP_SEARCH,
            context.getString(StringIds.menu_trip_search),
            context.getString(StringIds.menu_trip_search_icon)
        ),
        MenuItem2.Entry(
            Screen.DEPARTURE_SEARCH,
            context.getString(StringIds.menu_departures),
            context.getString(StringIds.menu_departures_icon)
        ),
        MenuItem2.Entry(
            Screen.MESSAGES,
            context.getString(StringIds.menu_messages),
            context.getString(StringIds.menu_messages_icon)
        ),
        MenuItem2.Entry(
            Screen.NETWORK_MAPS,
            context.getString(StringIds.menu_network_maps),
            context.getString(StringIds.menu_network_maps_icon)
        ),
        MenuItem2.Entry(
            Screen.MORE,
            context.getString(StringIds.menu_more),
            context.getString(StringIds.menu_more_icon)
        ),

        //Mobility Screen

        MenuItem2.Header(
            context.getString(StringIds.menu_mobility)
        ),
        MenuItem2.Entry(
            Screen.MOBILITY_TICKETING,
            context.getString(StringIds.menu_mobility),
            context.getString(StringIds.menu_mobility_icon)
        ),

        MenuItem2.Header(
            context.getString(StringIds.menu_settings)
        ),
        MenuItem2.Entry(
            Screen.SETTINGS,
            context.getString(StringIds.menu_settings),
            context.getString(StringIds.menu_settings_icon)
        )
    )
}
