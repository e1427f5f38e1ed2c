/*
 * Pairs signed output bytes with an accompanying certificate string.
 */
package de.cydenor.etmo.api

class SignedObject(
    val signedData: ByteArray,
    val certificate: String
)
