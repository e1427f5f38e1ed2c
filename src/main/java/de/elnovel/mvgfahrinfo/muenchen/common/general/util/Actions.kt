/*
 * Collects string identifiers in a companion object per nested interface, grouping them by area:
 * drawer, navigation, map, messages and downloads. The interfaces hold no members of their own, so
 * callers reach a value as, for example, Actions.Drawer.DRAWER_OPENED.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

interface Actions {

    interface Drawer {
        companion object {
            /**
             * Each value begins with the app's package name. Code that matches on these strings
             * depends on the exact text, so changing one breaks any comparison against the old
             * text.
             */
            val DRAWER_OPENED = "de.elnovel.mvgfahrinfo.muenchen.DrawerOpened"
            val CURRENT_MESSAGES_UPDATE = "de.elnovel.mvgfahrinfo.muenchen.CurrentMessagesUpdate"
        }
    }

    interface Navigation {
        companion object {
            val NAVIGATE_TO_LAST_SCREEN = "de.elnovel.mvgfahrinfo.muenchen.NavigateToLastScreen"
            val NAVIGATION_TASK = "de.elnovel.mvgfahrinfo.muenchen.Navigation"
            val NAVIGATION_ERROR = "de.elnovel.mvgfahrinfo.muenchen.NavigationError"
        }
    }

    interface Map {
        companion object {
            val STATION_SELECTED = "de.elnovel.mvgfahrinfo.muenchen.common.modules.map.StationSelected"
        }
    }

    interface Messages {
        companion object {
            val MESSAGES_UPDATED = "de.elnovel.mvgfahrinfo.muenchen.messages.MessagesUpdated"
        }
    }

    interface Downloads {
        companion object {
            val NETPLANS_REFRESHED = "de.elnovel.mvgfahrinfo.muenchen.messages.NetplansRefreshed"
            val NETPLAN_DOWNLOADED = "de.elnovel.mvgfahrinfo.muenchen.messages.NetplanDownloaded"
            val NETPLAN_DOWNLOAD_FAILED = "de.elnovel.mvgfahrinfo.muenchen.messages.NetplanDownloadFailed"
        }
    }
}
