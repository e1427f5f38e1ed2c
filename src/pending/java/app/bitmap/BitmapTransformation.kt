/*
 * Contract for a suspendable bitmap transformation toward an ImageSize, identified by a cache key.
 */
package app.bitmap

import android.graphics.Bitmap
import size.ImageSize

interface BitmapTransformation {

  fun getCacheKey(): String

  suspend fun transform(input: Bitmap, size: ImageSize): Bitmap
}
