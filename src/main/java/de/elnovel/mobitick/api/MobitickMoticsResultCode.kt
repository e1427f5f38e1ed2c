/*
 * Maps each motics certificate or setup outcome to the string sent as tracking data.
 */
package de.elnovel.mobitick.api

/**
 * Result codes for the motics tracking data
 */
enum class MobitickMoticsResultCode(val trackingCode: String) {
    CERTIFICATE_AVAILABLE("certificate_available"),
    CERTIFICATE_CREATED_SUCCESS("certificate_success"),
    /**
     * Created and renewed outcomes share one tracking string, so the tracking value alone cannot
     * tell them apart.
     */
    CERTIFICATE_RENEWED_SUCCESS("certificate_success"),
    CERTIFICATE_CREATED_ERROR("certificate_error"),
    CERTIFICATE_RENEWED_ERROR("certificate_error"),
    FACTORY_INIT_ERROR("factory_init_error"),
    MIGRATION_ERROR("migration_error"),
    KEYSTORE_ERROR("keystore_error"),
}
