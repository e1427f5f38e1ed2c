/*
 * Builds a Coil cache key from a file's path, optionally appending its last-modified time so that
 * a changed file gets a new key.
 */
package image.cache.key

import java.io.File

import coil.request.Options

class FileKeyGenerator(private val addLastModifiedToFileCacheKey: Boolean) : CacheKeyGenerator<File> {

    override fun generateKey(data: File, options: Options): String {
        return if (addLastModifiedToFileCacheKey) {
            "${data.path}:${data.lastModified()}"
        } else {
            data.path
        }
    }
}
