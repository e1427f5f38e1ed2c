/*
 * Holds a payload string and its signature string as one request body.
 */
package de.cydenor.etmo.network.request

class KeyAttestationBody(
    val payload: String,
    val signature: String
)
