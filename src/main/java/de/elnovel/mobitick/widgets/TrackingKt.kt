/*
 * Tracking category and action strings for widget activation, deactivation, and deeplink taps from
 * medium and small widgets.
 */
package de.elnovel.mobitick.widgets

const val TRACKING_CATEGORY = "widget"
const val TRACKING_ACTION_ACTIVATED = "homescreen_activated"
const val TRACKING_ACTION_DEACTIVATED = "homescreen_deactivated"
const val TRACKING_ACTION_DEEPLINK_MEDIUM = "homescreen_medium_deeplink"
const val TRACKING_ACTION_DEEPLINK_SMALL = "homescreen_small_deeplink"
