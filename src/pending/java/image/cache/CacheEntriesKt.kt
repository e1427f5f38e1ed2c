/*
 * Factory functions for cache entries, all exported to Java as create and told apart by their
 * parameter types. Source-based entries get a LazyCacheEntry whose cache-directory lambda touches
 * context only when invoked. File-based entries get a FileCacheEntry with null metadata.
 */
package image.cache

import android.content.Context
import java.io.Closeable
import u5.cacheDirectory
import wg.BufferedSource
import wg.FileSystem
import wg.Path

@JvmName("create")
fun createFromSource(source: BufferedSource, context: Context): CacheEntry {
    return LazyCacheEntry(source, { context.cacheDirectory() }, null)
}

@JvmName("create")
fun createFromSourceWithMetadata(
    source: BufferedSource,
    context: Context,
    metadata: CacheEntry.Metadata?
): CacheEntry {
    return LazyCacheEntry(source, { context.cacheDirectory() }, metadata)
}

@JvmName("create")
fun createFromFile(
    file: Path,
    fileSystem: FileSystem = FileSystem.SYSTEM,
    diskCacheKey: String? = null,
    closeable: Closeable? = null
): CacheEntry {
        return FileCacheEntry(file, fileSystem, diskCacheKey, closeable, null)
}
