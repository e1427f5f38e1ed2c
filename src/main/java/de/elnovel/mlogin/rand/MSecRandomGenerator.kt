/*
 * Creates a fresh SecureRandom on each call and fills a new array of the requested length with it.
 */
package de.elnovel.mlogin.rand

import java.security.SecureRandom

class MSecRandomGenerator : MRandomGenerator {

    override fun randBytes(numBytes: Int): ByteArray {
        val random = SecureRandom()
        val bytes = ByteArray(numBytes)
        random.nextBytes(bytes)
        return bytes
    }

}
