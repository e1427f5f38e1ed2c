/*
 * Abstract base for bracket-drawing views: it holds one shared Paint that starts transparent with
 * a stroke width converted from dp, and exposes corner lengths scaled by screen density for
 * subclasses to draw with.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.views

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt

abstract class BracketView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    val paint: Paint = Paint()
    private var bracketColor = 0

    protected fun initPaint() {
        setBackgroundColor(Color.TRANSPARENT)
        paint.color = DEFAULT_COLOR
        paint.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH.toFloat(),
            resources.displayMetrics
        )
    }

    /**
     * Recomputed on each access from the current density; at density 2.0 this gives 20 px.
     */
    protected val cornerHorizontalLength: Float
        get() = resources.displayMetrics.density * CORNER_HORIZONTAL_LENGTH
    protected val cornerVerticalLength: Float
        get() = resources.displayMetrics.density * CORNER_VERTICAL_LENGTH

    /**
     * The value is applied directly as an ARGB colour, and invalidate makes the next draw use it.
     */
    fun setBracketColor(@ColorInt colorResId: Int) {
        bracketColor = colorResId
        paint.color = colorResId
        invalidate()
    }

    companion object {
        private const val DEFAULT_COLOR = Color.TRANSPARENT
        private const val STROKE_WIDTH = 8
        /**
         * Exposes the dp value, not the pixel width set on the paint.
         */
        @JvmStatic
        val strokeWidth: Int
            get() = STROKE_WIDTH

        // Size in dp
        private const val CORNER_VERTICAL_LENGTH = 22
        private const val CORNER_HORIZONTAL_LENGTH = 10
    }

    /**
     * Runs after the paint property initializer above, so the paint exists when it is configured.
     */
    init {
        initPaint()
    }
}
