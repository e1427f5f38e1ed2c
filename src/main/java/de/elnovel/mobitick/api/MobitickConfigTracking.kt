package de.elnovel.mobitick.api

/**
 * MobitickConfig defaults to CONFIGURED_BY_MOBITICK when the host app passes no value.
 */
enum class MobitickConfigTracking {

    /** All tracking (crash, log, motics) is configured by Mobitick. */
    CONFIGURED_BY_MOBITICK,

    /** All tracking (crash, log, motics) is configured by the host app. */
    CONFIGURED_BY_HOST_APP
}
