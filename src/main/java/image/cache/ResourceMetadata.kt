/*
 * Cache metadata for a resource, identified by package, id and density.
 */
package image.cache

class ResourceMetadata(
    private val packageName: String,
    private val resId: Int,
    val density: Int
) : CacheEntry.Metadata() {
}
