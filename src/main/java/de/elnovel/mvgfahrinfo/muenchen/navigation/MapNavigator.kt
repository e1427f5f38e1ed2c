package de.elnovel.mvgfahrinfo.muenchen.navigation

import navigation.ScreenNavigator

/**
 * Extras keys of a screen opened for a result (the settings detail pages): the navigator puts its
 * extras bundle under BUNDLE and the page's request code into that bundle under SELECTED_PAGE.
 */
object MapNavigator {
    enum class Keys(val key: String) {
        BUNDLE(ScreenNavigator.GeneralExtras.extrasKey);

        enum class Settings(val extraKey: String) {
            SELECTED_PAGE(ScreenNavigator.GeneralExtras.ScreenExtras.requestCodeKey)
        }
    }
}
