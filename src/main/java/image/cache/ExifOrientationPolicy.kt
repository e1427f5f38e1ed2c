/*
 * Whether EXIF orientation is read: never, for listed types, or always.
 */
package image.cache

enum class ExifOrientationPolicy {
    IGNORE,
    RESPECT_PERFORMANCE,
    RESPECT_ALL
}
