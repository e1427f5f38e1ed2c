/*
 * Supplies a requested number of random bytes behind a swappable interface.
 */
package de.elnovel.mlogin.rand

interface MRandomGenerator {

    fun randBytes(numBytes: Int): ByteArray

}
