/*
 * Abstracts Base64 encoding and decoding of raw byte arrays so that the codec can be swapped.
 */
package de.elnovel.mlogin.base64

interface MBase64Coder {
    fun decode(data: ByteArray): ByteArray
    fun encode(data: ByteArray): ByteArray
}
