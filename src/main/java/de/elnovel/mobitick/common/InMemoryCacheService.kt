/*
 * Caches one Boolean per key: the first call for a key runs createValue and stores the result, and
 * later calls reuse it.
 */
package de.elnovel.mobitick.common

class InMemoryCacheService : CacheService {
    private val cacheEnabled = mutableMapOf<String, Boolean>()

    override suspend fun enabled(key: String, createValue: suspend () -> Boolean): Boolean {
        return cacheEnabled[key] ?: run {
            val enabled = createValue()
            cacheEnabled[key] = enabled
            enabled
        }
    }
}
