/*
 * Creates and measures bitmaps. One method renders an icon-font glyph into a square bitmap,
 * another decodes a resource at a reduced power-of-two sample size, and two report a bitmap's
 * memory footprint.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import android.view.Gravity
import android.view.View

import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView

object Bitmaps {


    fun createByGlyph(glyph: String, iconSize: Int, iconColor: Int, context: Context): Bitmap {
        val tv = IconFontTextView.create(glyph, iconSize.toFloat(), context)
        tv.setTextColor(iconColor)
        tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
        tv.gravity = Gravity.CENTER
        tv.minimumWidth = tv.textSize.toInt()
        // The square's side is the text size in pixels, so the glyph is laid out and drawn into a
        // bitmap exactly as wide and tall as its font size.
        val myBitmap = Bitmap.createBitmap(tv.textSize.toInt(), tv.textSize.toInt(), Bitmap.Config.ARGB_8888)
        val myCanvas = Canvas(myBitmap)
        tv.layout(0, 0, myBitmap.width, myBitmap.height)
        tv.draw(myCanvas)
        return myBitmap
    }

    fun decodeSampledBitmapFromResource(res: Resources, resId: Int, reqWidth: Int, reqHeight: Int): Bitmap {

        val options = BitmapFactory.Options()
        // The first pass only fills outWidth and outHeight without allocating pixels; the second
        // decode below reads the image for real with the computed sample size.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, resId, options)

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

        options.inJustDecodeBounds = false
        return BitmapFactory.decodeResource(res, resId, options)
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles the factor while both halved sides still exceed the request. For a 2000x1000
            // image and a 300x300 request, the halves are 1000x500: at 1 both exceed 300, giving
            // 2, then 500/2=250 stops the loop, so 2 is returned and the result is 1000x500.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    fun getSizeInBytes(bitmap: Bitmap): Long {
        return if (AndroidVersion.isNewerThan(Build.VERSION_CODES.HONEYCOMB)) {
            bitmap.byteCount.toLong()
        } else (bitmap.rowBytes * bitmap.height).toLong()
    }

    fun getSizeInMB(bitmap: Bitmap): Float {
        // Divides by 1024*1024 bytes per megabyte.
        return Bitmaps.getSizeInBytes(bitmap) / 1048576f
    }

}
