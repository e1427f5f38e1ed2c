/*
 * Draws a circular progress gauge as a Drawable: a full track arc of arcAngle degrees centred on
 * the top of a square, then a second arc over it whose sweep is progress as a share of max. The
 * square's size and the stroke width come from the dimension resources of an ArcProgressSize. The
 * warning flag switches the progress arc to the warning colour. Setters only store values, and
 * draw reads them on the next pass.
 */
package de.elnovel.mobitick.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

import de.elnovel.mobitick.R

class ArcProgressDrawable(context: Context, size: ArcProgressSize) : Drawable() {

        private val paint: Paint = Paint()
        private val strokeWidth: Float = context.resources.getDimensionPixelSize(size.strokeWidthResourceId).toFloat()
        private val backgroundColor = context.getColor(R.color.mt_arc_progress_background)
        private val foregroundColor = context.getColor(R.color.mt_arc_progress_foreground)
        private val warningColor = context.getColor(R.color.mt_arc_progress_warning)
        private var arcAngle = 285f
        private var progress = .1f
        private val max = 1.0f
        /**
         * Used both as the arc's bounding square and as the intrinsic width and height.
         */
        private val sizeInPixel = context.resources.getDimensionPixelSize(size.sizeResourceId)
        /**
         * The bounds are inset by half the stroke so the centred stroke stays inside the canvas;
         * for a size of 48 px and a stroke of 4 px, the bounds run from 2 to 46.
         */
        private val rectF = RectF().apply {
            val padding = strokeWidth / 2
            val size = sizeInPixel - padding
            top = padding
            left = padding
            right = size
            bottom = size
        }

        private var warning = false
        fun setWarning(warning: Boolean) {
            this.warning = warning
        }

        fun getWarning(): Boolean {
            return warning
        }

        fun getStrokeWidth(): Float {
            return strokeWidth
        }

        fun setArcAngle(arcAngle: Float) {
            this.arcAngle = arcAngle
        }

        fun getArcAngle(): Float {
            return arcAngle
        }

        fun setProgress(progress: Float) {
            this.progress = progress
        }

        fun getProgress(): Float {
            return progress
        }

        init {
            paint.apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                // Round caps make both ends of each arc rounded.
                strokeCap = Paint.Cap.ROUND
            }
        }

        override fun draw(canvas: Canvas) {
            paint.strokeWidth = strokeWidth

            // The arc is centred around the top of the circle
            val drawStart = START_ANGLE - (arcAngle / 2)
            // With the defaults, 0.1 / 1.0 * 285 gives a sweep of 28.5 degrees.
            val progressSweep: Float = progress / max * arcAngle
            val startPos = if (progress <= 0) 0.01f else drawStart

            paint.color = backgroundColor
            // The track is drawn first so the progress arc, drawn next with the same paint, is
            // painted on top of it.
            canvas.drawArc(rectF, drawStart, arcAngle, false, paint)

            if (warning) {
                paint.color = warningColor
            }
            else {
                paint.color = foregroundColor
            }
            canvas.drawArc(rectF, startPos, progressSweep, false, paint)
        }

        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        override fun getIntrinsicHeight(): Int = sizeInPixel
        override fun getIntrinsicWidth(): Int = sizeInPixel
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        companion object {
            /**
             * In canvas angles, which run clockwise from three o'clock, 270 is twelve o'clock;
             * with arcAngle 285 the arc starts at 127.5 degrees.
             */
            private const val START_ANGLE = 270f
        }
    }
