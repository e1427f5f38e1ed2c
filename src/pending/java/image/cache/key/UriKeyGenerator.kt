/*
 * Turns a Uri into a cache key: its string form, with android.resource Uris also getting a
 * configuration-based suffix appended after a hyphen.
 */
package image.cache.key

import android.content.ContentResolver
import android.net.Uri

import p5.m_2

import u5.j_2

class UriKeyGenerator : CacheKeyGenerator<Uri> {

    override fun generateKey(data: Uri, options: m_2): String {
        // Keys of resource Uris also depend on the current configuration.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            val configuration = options.g().resources.configuration
            "$data-${j_2.k(configuration)}"
        } else {
            data.toString()
        }
    }
}
