/*
 * Reads EXIF orientation data for an image source and redraws a bitmap so it shows upright.
 * decodeMetadata asks shouldReadExif and otherwise returns ExifData.DEFAULT. rotateBitmap applies
 * the resulting flip and rotation, and whenever it draws a new bitmap it recycles the input, so
 * callers must keep only the returned bitmap.
 */
package image.cache

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import androidx.exifinterface.media.ExifInterface
import u5.config
import wg.BufferedSource

object ExifRotator {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    fun decodeMetadata(
        mimeType: String?,
        source: BufferedSource,
        policy: ExifOrientationPolicy
    ): ExifData {
        if (shouldReadExif(policy, mimeType)) {
            val exifInterface = ExifInterface(LimitedInputStream(source.peek().inputStream()))
            return ExifData(exifInterface.t(), exifInterface.l())
        } else {
            return ExifData.DEFAULT
        }
    }

    fun rotateBitmap(inBitmap: Bitmap, exifData: ExifData): Bitmap {
        // With nothing to undo, the same instance comes back unrecycled.
        if (!exifData.isFlipped && !isRotated(exifData)) return inBitmap
        val matrix = Matrix()
        val cx = inBitmap.width / 2.0f
        val cy = inBitmap.height / 2.0f

        if (exifData.isFlipped) {
            matrix.postScale(-1.0f, 1.0f, cx, cy)
        }

        if (isRotated(exifData)) {
            matrix.postRotate(exifData.rotation.toFloat(), cx, cy)
        }

        // For rotation 90 on a 200x100 bitmap about (100, 50), the bounds map to (50, -50, 150,
        // 150). The translation below moves them to (0, 0, 100, 200), which matches the swapped
        // 100x200 output.
        val mappedBounds = RectF(0.0f, 0.0f, inBitmap.width.toFloat(), inBitmap.height.toFloat())
        matrix.mapRect(mappedBounds)

        if (mappedBounds.left != 0.0f || mappedBounds.top != 0.0f) {
            matrix.postTranslate(0.0f - mappedBounds.left, 0.0f - mappedBounds.top)
        }

        val outBitmap: Bitmap
        if (isSwapped(exifData)) {
            outBitmap = Bitmap.createBitmap(inBitmap.height, inBitmap.width, inBitmap.config())
        } else {
            outBitmap = Bitmap.createBitmap(inBitmap.width, inBitmap.height, inBitmap.config())
        }

        Canvas(outBitmap).drawBitmap(inBitmap, matrix, paint)
        inBitmap.recycle()

        return outBitmap
    }
}
