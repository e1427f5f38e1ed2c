package de.elnovel.mobitick.api

interface MobitickTrackingHandler {
    /** Whether the user allows analytics tracking. */
    fun isTrackingEnabled(): Boolean
}
