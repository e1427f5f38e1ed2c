/*
 * Cache entry backed by a file at a path; the file is opened on the first request for source and
 * that source is reused after that. The getter and close share the instance lock. close also
 * closes the extra closeable, and any source access after close throws IllegalStateException.
 */
package image.cache

import java.io.Closeable
import u5.closeQuietly
import wg.BufferedSource
import wg.FileSystem
import wg.Path
import wg.buffer

class FileCacheEntry(
    private val file: Path,
    val fileSystem: FileSystem,
    val diskCacheKey: String?,
    private val closeable: Closeable?,
    override val metadata: CacheEntry.Metadata?
) : CacheEntry() {

    private var closed = false
    private var cachedSource: BufferedSource? = null

    private fun checkNotClosed() {
        check(!closed) { "closed" }
    }

    override val source: BufferedSource
        @Synchronized get() {
            checkNotClosed()
            cachedSource?.let {
                return it
            }
            return fileSystem.source(file).buffer().also {
                cachedSource = it
            }
        }

    @Synchronized
    override fun close() {
        closed = true
        cachedSource?.closeQuietly()
        closeable?.closeQuietly()
    }
}
