/*
 * Vertical time scale drawn beside connection bars. It fills a semi-transparent column and writes
 * a label every timeInterval minutes across the time range computed from the connections, then
 * draws a dot and a horizontal line at the current-time position. dateToY maps time to y linearly
 * using pixelsPerMinute and the top padding. setData, setScale and setCurrentTimeYPos only store
 * values, so their effect appears on the next draw. calculatedWidth is fixed at construction from
 * the width of a sample label plus padding on both sides.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.helpers.TypefaceProvider
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class TimeAxisView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private lateinit var textPaint: Paint
    private lateinit var fillPaint: Paint
    private lateinit var linePaint: Paint
    private lateinit var calendar: Calendar
    private var currentTimeY = 0f
    private var pixelsPerMinute = 10
    private var timeInterval = 10

    @ColorInt
    private var fillColor = 0

    @ColorInt
    private var textColor = 0
    private var horizontalPadding = 10
    private val bounds = Rect()
    private var timeRange: ConnectionBarTimes.TimeRange? = null
    private var textSize = 0
    private var textVerticalOffset = 0f
    var calculatedWidth = 0
        private set
    private var dotRadius = 0f

    /**
     * Integer division truncates to whole minutes before scaling: 90 s after start at 10 px/min
     * with paddingTop 4 gives y 14. The time range has to be set before this is called.
     */
    private fun dateToY(date: Date): Float {
        return (paddingTop + (date.time - timeRange!!.start.time) / (60 * 1000) * pixelsPerMinute).toFloat()
    }

    private fun initPaint() {
        textPaint = Paint()
        textPaint.isAntiAlias = true

        textPaint.typeface = TypefaceProvider.getMediumTypeface(context)
        textPaint.textSize = textSize.toFloat()
        textPaint.color = textColor

        fillPaint = Paint()
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = fillColor
        // Applied after the colour, this overrides its alpha: 90 % gives round(229.5) = 230.
        fillPaint.alpha = Math.round(ALPHA_PERCENT.toFloat() / 100 * 255)
        linePaint = Paint()
        linePaint.color = ContextCompat.getColor(context, R.color.current_time_line)
        linePaint.isAntiAlias = true
        val textStrokeWidth = 3f
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            textStrokeWidth,
            resources.displayMetrics
        )
        linePaint.strokeWidth = px

        calendar = Calendar.getInstance()
        val bounds = Rect()
        // The sample label sets the column width and a half-height offset that centres each label
        // on its tick.
        textPaint.getTextBounds(TIME_SAMPLE, 0, TIME_SAMPLE.length, bounds)

        textVerticalOffset = (abs(bounds.height()) / 2).toFloat()
        calculatedWidth = bounds.width() + horizontalPadding * 2
        dotRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 5f, resources
                .displayMetrics
        )
    }

    fun setScale(pixelsPerMinute: Int, timeInterval: Int) {
        this.pixelsPerMinute = pixelsPerMinute
        this.timeInterval = timeInterval
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (timeRange == null) {
            return
        }
        // The column runs from paddingLeft across calculatedWidth, and from the top down to the
        // end time's y.
        bounds[paddingLeft, 0, paddingLeft + calculatedWidth] =
            dateToY(timeRange!!.end).toInt()
        canvas.drawRect(bounds, fillPaint)

        calendar.time = timeRange!!.start
        var isTimeAfterRangeEnd = false
        // The check comes after drawing, so the first label at or past the end is still drawn. For
        // 10:00 to 10:25 at 10-minute steps the labels are 10:00, 10:10, 10:20 and 10:30.
        while (!isTimeAfterRangeEnd) {
            val time = TIME_FORMAT.format(calendar.time)
            // Full-hour labels such as 14:00 use the medium typeface, and all others use the
            // regular one.
            if (time.endsWith(HOUR_SUFFIX)) {
                textPaint.typeface = TypefaceProvider.getMediumTypeface(getContext())
            } else {
                textPaint.typeface = TypefaceProvider.getRegularTypeface(getContext())
            }
            canvas.drawText(
                time, (paddingLeft + horizontalPadding).toFloat(),
                textVerticalOffset + dateToY(calendar.time), textPaint
            )
            isTimeAfterRangeEnd =
                (calendar.time.after(timeRange!!.end) || calendar.time == timeRange!!.end)
            calendar.add(Calendar.MINUTE, timeInterval)
        }
        // The dot sits at calculatedWidth minus half its radius, which does not include
        // paddingLeft.
        canvas.drawCircle(
            calculatedWidth.toFloat() - dotRadius / 2, currentTimeY, dotRadius,
            linePaint
        )
        // The line runs from the column edge to the right edge of the view.
        canvas.drawLine(
            calculatedWidth.toFloat(), currentTimeY, width
                .toFloat(), currentTimeY,
            linePaint
        )
    }

    fun setCurrentTimeYPos(yPos: Float) {
        currentTimeY = yPos
    }

    fun setData(connectionList: List<Connection>) {
        timeRange = ConnectionBarTimes.computeTimeRange(connectionList)
    }

    companion object {
        private const val TIME_SAMPLE = "00:00"
        private const val HOUR_SUFFIX = "00"
        /**
         * The formatter uses the JVM default time zone and German locale for 24-hour labels.
         */
        private val TIME_FORMAT = SimpleDateFormat("HH:mm", Locale.GERMAN)
        private const val ALPHA_PERCENT = 90
    }

    init {
        // Force dark is only available from Android Q, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false)
        }
        // Without attrs, both colours and the text size stay 0, so the text is 0 px and
        // transparent.
        if (attrs != null) {
            val typedArr =
                context.theme.obtainStyledAttributes(attrs, R.styleable.TimeAxisView, 0, 0)
            try {
                horizontalPadding = typedArr.getDimensionPixelSize(
                    R.styleable.TimeAxisView_horizontalPadding, 10
                )
                // Colours and text size come from resources, and only horizontalPadding is read
                // from the typed array.
                fillColor = ContextCompat.getColor(context, R.color.time_axis_background)
                textColor = ContextCompat.getColor(context, R.color.time_axis_text)
                textSize = resources.getDimensionPixelSize(R.dimen.time_axis_text_size)
            } finally {
                typedArr.recycle();
            }
        }
        // Has to run after the values above are set, because it reads textSize, both colours and
        // horizontalPadding.
        initPaint()
    }
}
