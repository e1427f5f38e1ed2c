/*
 * Decodes encoded image bytes into a Bitmap via BitmapFactory.
 */
package de.elnovel.mobitick.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory

fun ByteArray.toBitmap(): Bitmap {
    return BitmapFactory.decodeByteArray(this, 0, size)
}
