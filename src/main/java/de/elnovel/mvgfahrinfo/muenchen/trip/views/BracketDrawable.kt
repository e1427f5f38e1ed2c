package de.elnovel.mvgfahrinfo.muenchen.trip.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * The straight middle piece of a connection part's bracket in the connection details: a vertical
 * bar of the bracket's stroke width ([BracketView.strokeWidth] dp) in the line's colour, centred in
 * its view.
 */
class BracketDrawable(@ColorInt color: Int, context: Context) : Drawable() {
    private val strokeWidth = BracketView.strokeWidth * context.resources.displayMetrics.density
    private val paint = Paint().apply { this.color = color }

    /** The bar's width in pixels. */
    fun width(): Float = strokeWidth

    override fun draw(canvas: Canvas) {
        val centerX = bounds.exactCenterX()
        canvas.drawRect(centerX - strokeWidth / 2, bounds.top.toFloat(), centerX + strokeWidth / 2, bounds.bottom.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
