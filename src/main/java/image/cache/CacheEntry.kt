/*
 * Closeable cached image data: a buffered source plus optional metadata.
 */
package image.cache

import java.io.Closeable
import okio.BufferedSource

sealed class CacheEntry : Closeable {
    abstract class Metadata
    abstract val metadata: Metadata?
    abstract val source: BufferedSource
}
