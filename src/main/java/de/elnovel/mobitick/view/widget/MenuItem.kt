/*
 * Defines a closed set of menu entry kinds, so code that renders a menu can match every case in an
 * exhaustive when. Each entry only carries integer title and info values, text and callbacks;
 * running the callbacks is left to whoever displays the entry.
 */
package de.elnovel.mobitick.view.widget

import de.elnovel.mobitick.model.ZoneRange

sealed class MenuItem {

    // Standard Items
    class Caption(val title: Int) : MenuItem()
    class ExternalLink(val title: Int, val callback: () -> Unit, val info: Int? = null, val text: String? = null) : MenuItem()
    class InternalLink(val title: Int, val callback: () -> Unit, val info: Int? = null) : MenuItem()
    class Switch(val title: Int, val callback: (Boolean) -> Unit, val default: Boolean, val info: Int? = null) : MenuItem()
    class Text(val title: Int, val text: String, val info: Int? = null) : MenuItem()
    class Loading(val title: Int, val info: Int? = null) : MenuItem()
    class SeasonTicketZones(val initZoneRange: ZoneRange?, val onSwitch: (Boolean) -> Unit, val onZonesChanged: (ZoneRange) -> Unit) : MenuItem()
    /**
     * Carries no data, so one shared instance serves every separator.
     */
    object Separator : MenuItem()

    // Special Items
    class Logout(val title: Int, val callback: () -> Unit, val info: Int? = null, val args: List<String> = listOf()) : MenuItem()
    class MLoginButton(val callback: () -> Unit) : MenuItem()
}
