package image.cache.key

import p5.m_2

/**
 * Base interface for cache key generators.
 */
interface CacheKeyGenerator<T: Any> {

    /**
     * Generate a cache key for the given data.
     */
    fun generateKey(data: T, options: m_2): String
}
