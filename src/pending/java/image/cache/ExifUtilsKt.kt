/*
 * Helpers that decide whether EXIF is read and how a rotation reshapes a bitmap.
 */
package image.cache

private val SUPPORTED_MIME_TYPES = setOf(
    "image/jpeg",
    "image/webp",
    "image/heic",
    "image/heif"
)

fun isSwapped(exifData: ExifData): Boolean {
    return exifData.rotation == 90 || exifData.rotation == 270
}

fun isRotated(exifData: ExifData): Boolean {
    return exifData.rotation > 0
}

fun shouldReadExif(policy: ExifOrientationPolicy, mimeType: String?): Boolean {
    return when (policy) {
        ExifOrientationPolicy.RESPECT_PERFORMANCE -> {
            // Null or unlisted MIME types skip EXIF under this policy.
            mimeType != null && SUPPORTED_MIME_TYPES.contains(mimeType)
        }
        ExifOrientationPolicy.IGNORE -> false
        ExifOrientationPolicy.RESPECT_ALL -> true
    }
}
