/*
 * Fans each call out to a fixed tracker list, routed by interface: audit calls reach every
 * AuditTracker and analytics calls every AnalyticsTracker, in list order. An object implementing
 * both, such as DefaultAuditTracker, gets both kinds, and a tracker implementing neither gets
 * nothing. Nested enums name the trackable screens and outcome categories.
 */
package de.elnovel.mobitick.anayltics

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.AdditionalEventTypeDto

/**
 * An empty list turns every method into a no-op.
 */
class Tracking(private val tracker: List<Tracker>) {

    fun associateWithTickets(ticketUuids: List<String>) {
        // filterIsInstance builds a new filtered list on every call.
        tracker.filterIsInstance<AuditTracker>()
            .forEach { t -> t.associateWithTickets(ticketUuids) }
    }

    fun auditEvent(type: AdditionalEventTypeDto, value: String) {
        tracker.filterIsInstance<AuditTracker>()
            .forEach { t -> t.auditEvent(type, value) }
    }

    fun clearAudit() {
        tracker.filterIsInstance<AuditTracker>()
            .forEach { t -> t.clearAudit() }
    }

    /**
     * Defaults let event(category, action) forward nulls for name, path and value.
     */
    fun event(
        category: String,
        action: String,
        name: String? = null, //ausgewählte Verbindung
        path: String? = null, //product/shortdistance/connection
        value: Float? = null
    ) {
        tracker.filterIsInstance<AnalyticsTracker>()
            .forEach { t -> t.event(category, action, name, path, value) }
    }

    fun screen(
        screen: Screen
    ) {
        // Screen views reach only analytics trackers; DefaultAuditTracker clears its audit queue
        // on PRODUCT through this path.
        tracker.filterIsInstance<AnalyticsTracker>()
            .forEach { t -> t.screen(screen) }
    }

    /**
     * key is a path-like identifier and title a readable label.
     */
    enum class Screen(
        val key: String,
        val title: String
    ) {
        HOME("/home", "Home"),

        PRODUCT("/product", "Productconfiguration"),
        CART("/cart", "Cart"),
        FAVORITES_ADD("/favorites/add", "Favorites Add"),
        FAVORITES_EDIT("/favorites/edit", "Favorites Edit"),
        PLAN_DETAIL("/plan/detail", "Plan Detail"),
        PLAN_LIST("/plan/list", "Plan List"),

        HELP("/help", "Help"),
        HELP_FEEDBACK("/help/feedback", "Help Feedback"),
        EMAIL("/help/feedback/sendmail", "Send Email"),
        LEGAL("/legal", "Legal"),
        SOFTWARE_LICENSES("legal/softwarelicenses", "Software Licenses"),

        SETTINGS("/settings", "Settings"),
        ACCOUNT("/account", "Account"),
        PRIVACY("/privacy", "Privacy"),
        MAINSETTINGS("/main_settings", "Main Settings"),
        VERSION("/version", "Version"),

        /**
         * Shares its title with HISTORY_DETAIL, so only the key tells these two screens apart.
         */
        TICKET("/ticket", "Ticket Detail"),
        HISTORY("/history", "Ticket History"),
        HISTORY_DETAIL("/history/detail", "Ticket Detail"),

        MAP("/product/map", "Stationmap"),
        STATION_SEARCH("/product/station/search", "Stationsearch");

    }

    enum class NutzungErfolgreichType {
        DIRECT_BUY_TRIP_SEARCH,
        DIRECT_BUY,
        CART
    }

    enum class NutzungFehlgeschlagenMitTicketType {
        BIOMETRIE_ERROR,
        /**
         * The two cancellation cases separate direct purchases from cart purchases.
         */
        DIRECT_BUY_CANCELED_BY_USER, //Kunde hat Kaufvorgang abgebrochen
        CART_BUY_CANCELED_BY_USER, //Kunde hat Kaufvorgang abgebrochen
        SYNC_TICKETS_ERROR,
        NETWORK_ERROR,
        UNKNOWN
    }

}

/**
 * Goes through ValviNor.services each time it is called, so it returns whatever instance
 * is set there.
 */
fun tracking() = ValviNor.services.tracking
