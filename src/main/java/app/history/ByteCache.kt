/*
 * Contract for a cache that stores and returns byte arrays by string key.
 */
package app.history

interface ByteCache {
    fun get(key: String): ByteArray?
    fun put(key: String, data: ByteArray)
}
