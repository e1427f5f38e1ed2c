/*
 * Decides whether a keyed feature is on, computing the value through createValue.
 */
package de.elnovel.mobitick.common

interface CacheService {
    suspend fun enabled(key: String, createValue: suspend () -> Boolean): Boolean
}
