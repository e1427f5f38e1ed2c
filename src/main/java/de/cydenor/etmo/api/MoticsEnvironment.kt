package de.cydenor.etmo.api

/**
 * The attestation backend a Motics instance talks to; NetworkClient picks its base URL from it.
 */
enum class MoticsEnvironment {
    PROD,
    TEST
}
