/*
 * Keeps one process-wide LRU cache of decoded bitmaps, keyed by the resource id as a string and
 * weighed in kilobytes. getCache builds the cache lazily on first use, and both loaders look in
 * that shared cache first. They decode or rasterise a resource only on a miss and store the result
 * for later calls.
 */
package app.map

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.collection.LruCache
import timber.log.Timber

class BitmapCache private constructor(cacheSize: Int) : LruCache<String, Bitmap>(cacheSize) {
    /**
     * Weight is in KB to match the KB budget set in getCache; e.g. a 100×100 ARGB_8888 bitmap has
     * 40000 bytes and weighs 39, while anything under 1024 bytes weighs 0.
     */
    override fun sizeOf(key: String, bitmap: Bitmap): Int {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        return bitmap.byteCount / 1024
    }

    companion object BitmapCacheHelper {
        private var cache: BitmapCache? = null

        /**
         * Budget example: a 256 MB heap limit is 262144 KB, so the cache may hold 131072 KB of
         * bitmaps before it evicts the least recently used.
         */
        fun getCache(): BitmapCache {
            if (cache != null) {
                return cache!!
            } else {
                // Get the maximum available memory
                val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()

                // Use 1/2th of the available memory for this memory cache
                val cacheSize = maxMemory / 2
                val newCache = BitmapCache(cacheSize)
                cache = newCache
                return newCache
            }
        }

        fun loadBitmap(activity: Activity, bitmapResourceID: Int): Bitmap? {
            val cache = getCache()
            val key = bitmapResourceID.toString()
            val image = cache[key]
            Timber.tag("cache").d("hit $key")

            return if (image != null) {
                Log.i("cache", " $key cache available")
                image
            } else {
                val newImage = BitmapFactory.decodeResource(activity.getResources(), bitmapResourceID)
                Log.i("cache", " $key entry created")

                // A failed decode returns null and stores nothing, so the next call tries to
                // decode again.
                newImage?.also { cache.put(key, it) }
            }
        }

        fun loadVectorBitmap(context: Context, vectorResId: Int): Bitmap? {
            val cache = getCache()
            val key = vectorResId.toString()
            var image = cache[key]
            Log.i("cache", "hit vector " + key)

            if (image != null) {
                Log.i("cache", " $key vector cache available")
                return image
            } else {
                val drawable = ContextCompat.getDrawable(context, vectorResId)
                if (drawable == null) {
                    return null
                }

                // The bitmap is rendered at the drawable's intrinsic pixel size, and the bounds
                // must be set before draw, or the drawable paints into an empty rectangle.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())

                // Convert the drawable to a bitmap
                val bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.draw(canvas)

                image = bitmap
                cache.put(key, image)
                Log.i("cache", " $key vector cache entry created")
            }
            return image
        }
    }
}
