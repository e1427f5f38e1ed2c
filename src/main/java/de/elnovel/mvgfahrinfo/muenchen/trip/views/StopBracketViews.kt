package de.elnovel.mvgfahrinfo.muenchen.trip.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

/**
 * The bracket pieces at a stop of the connection details: the end of the arriving part (a line
 * from the top that turns towards the stop name) and the start of the departing part (a line that
 * comes from the stop name and runs down).
 */
class BracketEndView(context: Context, attrs: AttributeSet) : BracketView(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        val x = width / 2f
        canvas.drawLine(x, 0f, x, cornerVerticalLength, paint)
        canvas.drawLine(x - paint.strokeWidth / 2, cornerVerticalLength, x + cornerHorizontalLength, cornerVerticalLength, paint)
    }
}

class BracketStartView(context: Context, attrs: AttributeSet) : BracketView(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        val x = width / 2f
        val top = height - cornerVerticalLength
        canvas.drawLine(x - paint.strokeWidth / 2, top, x + cornerHorizontalLength, top, paint)
        canvas.drawLine(x, top, x, height.toFloat(), paint)
    }
}
