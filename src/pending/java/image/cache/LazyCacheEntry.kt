/*
 * Cache entry that first serves the source it was built with, and opens file through the system
 * file system only when no source is held. close marks the entry closed, closes the held source
 * and deletes file when one is set. Reading source after that throws IllegalStateException.
 */
package image.cache

import java.io.File
import u5.closeQuietly
import wg.BufferedSource
import wg.FileSystem
import wg.Path
import wg.buffer

class LazyCacheEntry(
    source: BufferedSource,
    private val cacheDirectoryFactory: () -> File,
    override val metadata: CacheEntry.Metadata?
): CacheEntry() {

    private var closed = false
    private var cachedSource: BufferedSource? = source
    private var file: Path? = null

    private fun checkNotClosed() {
        check(!closed) { "closed" }
    }

    override val source: BufferedSource
        @Synchronized get() {
            checkNotClosed()

            cachedSource?.let {
                return it
            }

            return fileSystem.source(checkNotNull(file)).buffer().also {
                cachedSource = it
            }
        }

    @Synchronized
    override fun close() {
        closed = true
        cachedSource?.closeQuietly()

        file?.let {
            fileSystem.delete(it)
        }
    }

    val fileSystem: FileSystem
        get() = FileSystem.SYSTEM
}
