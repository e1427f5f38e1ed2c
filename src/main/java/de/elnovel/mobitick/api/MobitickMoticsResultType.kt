package de.elnovel.mobitick.api

/**
 * Result type for the motics init function
 */
enum class MobitickMoticsResultType {
    /**
     * Outcome delivered to the moticsInit callback inside MobitickMoticsResult.
     */
    SUCCESS,
    DEVICE_REJECTED,
    CONNECTION_FAILED,
    KEYSTORE_ERROR,
    MIGRATION_ERROR,
    UNKNOWN
}
