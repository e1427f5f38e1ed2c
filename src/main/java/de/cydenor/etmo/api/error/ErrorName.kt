package de.cydenor.etmo.api.error

/**
 * Kind of a MoticsError, as the host tells them apart.
 */
enum class ErrorName {
    Unknown,
    ConnectionFailed,
    DeviceRejected,
    KeyStore
}
