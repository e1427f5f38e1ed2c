/*
 * The analytics side of a Tracker: screen views and categorized events whose name, path and value
 * default to null.
 */
package de.elnovel.mobitick.anayltics

interface AnalyticsTracker : Tracker {
    fun screen(screen: Tracking.Screen)

    fun event(
        category: String,
        action: String,
        name: String? = null, //ausgewählte Verbindung
        path: String? = null, //product/shortdistance/connection
        value: Float? = null
    )
}
