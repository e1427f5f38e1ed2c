package image.cache.key

import coil.request.Options

/**
 * Base interface for cache key generators.
 */
interface CacheKeyGenerator<T: Any> {

    /**
     * Generate a cache key for the given data.
     */
    fun generateKey(data: T, options: Options): String
}
