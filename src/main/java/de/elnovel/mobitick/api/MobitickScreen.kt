/*
 * Names the screens that MobitickEventHandler.onScreenChanged takes, from product and ticket views
 * to settings, plans and licenses.
 */
package de.elnovel.mobitick.api

enum class MobitickScreen {
    PRODUCTS,
    PRODUCT,
    TICKETS,
    CART,
    SETTINGS,
    MAIN_SETTINGS,
    PRIVACY,
    ACCOUNT,
    HELP,
    FEEDBACK,
    LEGAL,
    VERSIONS,
    PLANS,
    SUGGESTIONS,
    FAVORITES_EDIT,
    PLAN_DETAIL,
    STATION_SEARCH,
    TICKET_DETAIL,
    TICKET_LIST_DETAIL,
    SOFTWARE_LICENSES,
    SOFTWARE_LICENSE_DETAIL,
    DEBUG_ERRORS,
    ABO_MARKETING
}
