/*
 * Draws a list of trip connections as coloured vertical bars, side by side on a time grid, with
 * each bar's vertical position taken from its times, and lets the user pan the result by drag,
 * fling or overscroll. setConnections fixes the time range and the scrollable content size. Each
 * onDraw then clears and rebuilds the marker lists and hit areas. It paints the background, the
 * grid lines and every connection part with its label, icon and delay badge, then draws the zoom
 * and incident markers on top and passes the current-time y to the time axis view. Touch handling
 * scrolls through overScrollBy and an OverScroller fling, reports overscroll percentages, and
 * turns short, still taps into clicks by testing the hit areas from the last draw. setTimeAxisView
 * and setConnections must run before the first draw, and a scroll listener must be set before the
 * first drag.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.views.connectionbars

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import androidx.core.content.ContextCompat
import app.helpers.LineColor
import app.helpers.TypefaceProvider
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataEntry
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationView
import caldavik.NotificationChecker
import caldavik.ZoomNoticeFilter
import timber.log.Timber
import hitareas.ConnectionHitArea
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * JvmOverloads provides the three View constructors. Styled dimensions and the resource colours
 * and sizes are read only when an AttributeSet is given; otherwise the pixel defaults below stay
 * in effect and every field still at 0 keeps that value.
 */
class ConnectionBarsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    /**
     * Stays null until setConnections runs; onDraw draws nothing while it is null or empty.
     */
    private var connections: List<Connection>? = null

    /**
     * Determines the space between two connections.
     */
    private var connectionGap = 30
    /**
     * Width of a connection bar.
     */
    private var connectionWidth = 60
    /**
     * Horizontal offset of the first bar and of the grid lines. setConnections reads it to compute
     * contentWidth, so it must be set before the connections are.
     */
    private var timeAxisWidth = 0

    /**
     * Height of a connection bar for one minute.
     */
    private var pixelsPerMinute = 10

    /**
     * Fill colour for the waiting gap between two consecutive parts of one connection.
     */
    private var bgColor = Color.GRAY
    /**
     * Padding for the Timegrid on the left side.
     */
    private var axisPadding = 10

    /**
     * Thickness of the horizontal band that a zoom marker draws across the bar.
     */
    private var zoomLineHeight = 1
    /**
     * Used only by the marker builders, as the vertical extent of their triangles (barHeight/2
     * above and below the centre) and to place the icon.
     */
    private var barHeight = 60

    /**
     * Shared paint: onDraw uses it for the background, then drawConnections changes its colour,
     * alpha, style and stroke for every part, so each user must set every property it relies on.
     */
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Start time of the visible timegrid.
     */
    private var startTime: Date? = null
    /**
     * Time of the last grid line that must be reached; set together with startTime in
     * setConnections.
     */
    private var endTime: Date? = null

    /**
     * Grid step in minutes; drawTimeGrid truncates it to whole minutes when it advances the
     * calendar.
     */
    private var timelineIntervalMinutes = 10f

    /** Cached bounds */
    private val clipRect = Rect()

    /**
     * Colours and text sizes from here on are loaded in init only when attributes were supplied.
     */
    private var timeLineColor = 0

    private var defaultTextColor = 0
    private var textSize = 0f
    private var iconSize = 0f
    private var delayTextSize = 0f
    private var delayPositiveColor = 0
    private var delayNegativeColor = 0
    private var footwayColor = 0
    private var sevLineColor = 0


    /**
     * Hit areas keyed by connection serverId; filled while drawing and searched on ACTION_UP, so
     * taps only hit what the last draw laid out.
     */
    private var connectionHitAreas: MutableMap<Long, ConnectionHitArea>? = null

    /**
     * True between onScrollBegin and onScrollEnd; setDisplayLiveData skips its invalidate while
     * this is set.
     */
    private var isAnimatingScroll = false

    /**
     * Gate for drawDelay; when false, no delay badges are drawn.
     */
    private var displayLiveData = false
    /**
     * Live delay data keyed by departureId; drawDelay dereferences it, so it must be set through
     * setConnections before live data is shown.
     */
    private var liveDataEntries: Map<String, LiveDataEntry>? = null

    /**
     * Rendered once from the icon font in initResources; shared by zoom and incident markers, and
     * its size sets their icon offsets.
     */
    private var zoomIconBitmap: Bitmap? = null
    private var footwayBitmap: Bitmap? = null
    private var ferryBitmap: Bitmap? = null
    /**
     * One paint for both kinds of marker; the marker drawers set its colour to yellow before each
     * use.
     */
    private var incidentPaint: Paint? = null
    private var footwayPaint: Paint? = null
    private var ferryPaint: Paint? = null
    /**
     * Text paint for delay badges; its colour and alpha change twice per badge (box, then text).
     */
    private var delayPaint: Paint? = null
    private var redLinePaint: Paint? = null
    private var separatorPaint: Paint? = null

    /**
     * Decoded from a drawable, so its size comes from the resource and not from iconSize.
     */
    private var sevBitmap: Bitmap? = null
    /**
     * Outline width for SEV parts, 2 dp in pixels; half of it insets the rectangle so the stroke
     * stays inside the bar column.
     */
    private var strokeWidth = 0f
    private var sevPaint: Paint? = null

    private var scratchPath: Path? = null

    private var footwayCanvas: Canvas? = null
    private var ferryCanvas: Canvas? = null

    /**
     * Scrollable content size in pixels, set by setConnections and never smaller than the screen
     * width and the given minHeight.
     */
    private var contentWidth = 0
    private var contentHeight = 0

    /**
     * Both marker lists are cleared at the start of each onDraw and refilled while the parts are
     * drawn.
     */
    private var incidentNotices: MutableList<IncidentMarker>? = null
    private var zoomNotices: MutableList<ZoomMarker>? = null

    /**
     * Receives the y of the current time after every draw; must be set before connections are
     * drawn.
     */
    private var timeAxisView: TimeAxisView? = null
    private var scroller: OverScroller? = null
    /**
     * Obtained on the first event of a gesture and recycled on ACTION_UP.
     */
    private var velocityTracker: VelocityTracker? = null
    private var connectionClickListener: ConnectionClickListener? = null
    private var scrollListener: ScrollListener? = null
    /**
     * NO_POINTER between gestures; findPointerIndex then returns -1, so move events do not scroll.
     */
    private var activePointerId = NO_POINTER
    /**
     * Last position of the active pointer; each move scrolls by the difference from it.
     */
    private val lastTouchPoint = PointF()
    private var minFlingVelocity = 0

    /**
     * Content size saved whenever the user overscrolls past the left or right edge; scrollToNow
     * shifts by how much contentWidth has grown since then.
     */
    private var savedContentWidth = 0
    private var savedContentHeight = 0
    /**
     * overscrollDistanceX is set only from resources in init; overscrollDistanceY stays 0, so
     * vertical drags and flings cannot go past the top or bottom edge.
     */
    private var overscrollDistanceX = 0
    private var overscrollDistanceY = 0

    /**
     * Tap detection state: the gesture stays a tap candidate until the pointer moves more than 15
     * dp from downX/downY.
     */
    private var isTapCandidate = false
    private var lastTapTime = 0L
    private var downX = 0f
    private var downY = 0f


    init {
        // Turning off force dark on Android 10+ keeps the system from recolouring the bar, line
        // and badge colours drawn here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }
        if (attrs != null) {
            val a = context.theme
                .obtainStyledAttributes(attrs, R.styleable.ConnectionBarsView, 0, 0)
            // The TypedArray is recycled in finally, so it is released even if a lookup throws.
            try {
                connectionGap = a.getDimensionPixelSize(R.styleable.ConnectionBarsView_connectionGap, connectionGap)
                axisPadding = a.getDimensionPixelSize(R.styleable.ConnectionBarsView_axisPadding, axisPadding)
                connectionWidth = a.getDimensionPixelSize(R.styleable.ConnectionBarsView_connectionWidth, connectionWidth)
                barHeight = a.getDimensionPixelSize(R.styleable.ConnectionBarsView_barHeight, barHeight)
                zoomLineHeight = a.getDimensionPixelSize(R.styleable.ConnectionBarsView_zoomLineHeight, zoomLineHeight)

                // These values come from fixed app resources rather than from the styled
                // attributes, but they are loaded only inside this branch.
                timeLineColor = ContextCompat.getColor(context, R.color.timeLine)
                bgColor = ContextCompat.getColor(context, R.color.connectionBarBackground)
                defaultTextColor = ContextCompat.getColor(context, R.color.connectionBarText)
                textSize = resources.getDimension(R.dimen.connectionBarTextSize)
                iconSize = resources.getDimension(R.dimen.connectionBarIconSize)
                delayPositiveColor = ContextCompat.getColor(context, R.color.delayPositive)
                delayNegativeColor = ContextCompat.getColor(context, R.color.delayNegative)
                delayTextSize = resources.getDimensionPixelSize(R.dimen.delayTextSize).toFloat()
                footwayColor = ContextCompat.getColor(context, R.color.footway)
                overscrollDistanceX = resources.getDimensionPixelSize(R.dimen.overscrollDistance)
                sevLineColor = ContextCompat.getColor(context, R.color.sev)
            } finally {
                a.recycle()
            }
        }
        // Must run after the attribute block, because the icon bitmaps are sized from iconSize and
        // the delay paint uses delayTextSize.
        initResources()
    }

    /**
     * Minutes are taken by Long division, which truncates toward zero before scaling. With
     * startTime 10:00 and a time of 10:07:45: 465000 / 60000 = 7, so 7 * 10 = 70 px below
     * paddingTop. Times before startTime give negative offsets. startTime must be non-null.
     */
    private fun timeToY(arrivalDate: Date): Float {
        return (paddingTop + (arrivalDate.time - startTime!!.time) / 60000 * pixelsPerMinute).toFloat()
    }

    /**
     * Builds a left-pointing triangle on the bar's right edge plus the icon position. With
     * barHeight 60 the base runs from centre-30 to centre+30 on the right edge and the tip sits 20
     * px inward; the icon's left is right minus 2/5 of its width minus 10 minus 2.
     */
    private fun createIncidentMarker(connectionPartRect: RectF): IncidentMarker {
        val marker = IncidentMarker()
        val vertCenter = connectionPartRect.centerY()
        val p1 = PointF(connectionPartRect.right, vertCenter - barHeight / 2)
        val p2 = PointF(connectionPartRect.right, vertCenter + barHeight / 2)
        val p3 = PointF(connectionPartRect.right - barHeight / 3, vertCenter.toInt().toFloat())
        marker.path = Path()
        marker.path!!.reset()
        // EVEN_ODD on a single closed triangle fills its whole interior.
        marker.path!!.fillType = Path.FillType.EVEN_ODD
        marker.path!!.moveTo(p2.x, p2.y)
        marker.path!!.lineTo(p3.x, p3.y)
        marker.path!!.lineTo(p1.x, p1.y)
        marker.path!!.close()
        marker.x = connectionPartRect.right - zoomIconBitmap!!.width * 2 / 5 - barHeight / 3 / 2 - 2f
        marker.y = vertCenter - zoomIconBitmap!!.height / 2
        return marker
    }

    /**
     * Builds a zoom marker at y: a band zoomLineHeight high across the bar, and a right-pointing
     * triangle on the left edge whose tip is barHeight/3 inside.
     */
    private fun createZoomMarker(zoomYPosition: Float, connectionPartRect: RectF): ZoomMarker {
        val marker = ZoomMarker()
        marker.bounds = RectF(
            connectionPartRect.left, zoomYPosition,
            connectionPartRect.right, zoomYPosition + zoomLineHeight
        )
        val p1 = PointF(connectionPartRect.left, zoomYPosition - barHeight / 2)
        val p2 = PointF(connectionPartRect.left, zoomYPosition + barHeight / 2)
        val p3 = PointF(connectionPartRect.left + barHeight / 3, zoomYPosition.toInt().toFloat())
        marker.path = Path()
        marker.path!!.reset()
        marker.path!!.fillType = Path.FillType.EVEN_ODD
        marker.path!!.moveTo(p2.x, p2.y)
        marker.path!!.lineTo(p3.x, p3.y)
        marker.path!!.lineTo(p1.x, p1.y)
        marker.path!!.close()
        // Centres the icon horizontally on the triangle's middle (left + barHeight/6, which is 10
        // for barHeight 60) and vertically on the zoom line.
        marker.x = connectionPartRect.left - zoomIconBitmap!!.width / 2 + barHeight / 3 / 2
        marker.y = zoomYPosition - zoomIconBitmap!!.height / 2
        return marker
    }

    /**
     * Starts an OverScroller fling from the current scroll position within the content range; the
     * invalidate leads to computeScroll calls that step the animation.
     */
    private fun fling(velocityX: Int, velocityY: Int) {
        val sx = scrollX
        val sy = scrollY
        onScrollBegin()

        // The vertical maximum is at least 10 px, so a fling can still move vertically when the
        // content fits the view.
        scroller!!.fling(
            sx, sy,
            velocityX, velocityY,
            0, contentWidth - width,
            0, Math.max(10, contentHeight - height)
        )

        invalidate()
    }

    /**
     * Adds one marker per notification that has not yet expired, all at the same spot on the part,
     * so several notifications draw stacked markers. Runs only when NotificationChecker reports an
     * active notification.
     */
    private fun addIncidentMarkers(connectionPart: ConnectionPart, connectionPartRect: RectF) {
        if (NotificationChecker.hasActiveNotification(connectionPart)) {
            for (infoMessage in connectionPart.notifications!!) {
                // A notification whose validTo equals the current millisecond is still shown; only
                // strictly earlier ones are skipped.
                if (infoMessage.validTo.time < Date().time) {
                    continue  // Skip expired advice.
                }
                incidentNotices!!.add(createIncidentMarker(connectionPartRect))
            }
        }
    }

    /**
     * Adds zoom markers at the real-time departure and arrival y of a part when ZoomNoticeFilter
     * allows each side. A departure marker is skipped when this part starts at the location where
     * the previous part arrived, so one change of vehicle does not get a departure marker at the
     * same place.
     */
    private fun addZoomMarkers(
        connectionPart: ConnectionPart,
        connectionPartRect: RectF,
        lastArrivalLocation: Location?
    ) {
        // Accessibility options are read from preferences on every call, once for each drawn part.
        val accessibilityOptions = AppPreferences.getAccessibilityOptions(context)
        if (connectionPart.isZoomNoticeDeparture) {
            if ((lastArrivalLocation == null || !lastArrivalLocation
                    .equals(connectionPart.from))
                &&
                ZoomNoticeFilter.isZoomNoticeVisible(
                    connectionPart,
                    accessibilityOptions,
                    ZoomNoticeFilter.ZoomSide.DEPARTURE
                )
            ) {
                zoomNotices!!.add(
                    createZoomMarker(
                        timeToY(connectionPart.realtimeDeparture!!),
                        connectionPartRect
                    )
                )
            }
        }
        if (connectionPart.isZoomNoticeArrival &&
            ZoomNoticeFilter.isZoomNoticeVisible(
                connectionPart,
                accessibilityOptions,
                ZoomNoticeFilter.ZoomSide.ARRIVAL
            )
        ) {
            zoomNotices!!.add(
                createZoomMarker(
                    timeToY(connectionPart.realtimeArrival!!),
                    connectionPartRect
                )
            )
        }
    }

    /**
     * The scroll extent, offset and range methods give the scrollbars the view size, the current
     * scroll and the full content size.
     */
    override fun computeHorizontalScrollExtent(): Int {
        return width
    }

    override fun computeHorizontalScrollOffset(): Int {
        return scrollX
    }

    override fun computeHorizontalScrollRange(): Int {
        return contentWidth
    }

    /**
     * Steps a running fling or spring-back on each draw pass. The move goes through overScrollBy
     * (not as a touch event), so onOverScrolled applies it. When that call reports a clamp, the
     * animation is aborted. onScrollEnd fires once the scroller is finished, and postInvalidate
     * keeps frames coming.
     */
    override fun computeScroll() {
        scroller?.let { scroller ->
            if (scroller.computeScrollOffset()) {
                val oldX = scrollX
                val oldY = scrollY
                val x = scroller.currX
                val y = scroller.currY
                if ((oldX != x || oldY != y) && overScrollBy(
                        x - oldX, y - oldY,
                        oldX, oldY,
                        contentWidth - width,
                        contentHeight - height,
                        overscrollDistanceX,
                        overscrollDistanceY,
                        false
                    )
                ) {
                    scroller.abortAnimation()
                }
                if (scroller.isFinished) {
                    onScrollEnd()
                }
                postInvalidate()
            }
        }
    }

    override fun computeVerticalScrollExtent(): Int {
        return height
    }

    override fun computeVerticalScrollOffset(): Int {
        return scrollY
    }

    override fun computeVerticalScrollRange(): Int {
        return contentHeight
    }

    /**
     * Draw horizontal grid lines.
     */
    protected fun drawTimeGrid(canvas: Canvas) {
        // A new Paint is made on each draw; only its colour and typeface are set.
        val gridPaint = Paint()
        gridPaint.isAntiAlias = true
        gridPaint.typeface = TypefaceProvider.getMediumTypeface(context)
        val calendar = Calendar.getInstance()
        calendar.time = startTime!!
        // Grid lines start half the axis padding right of the time axis, while the first bar
        // starts a full axisPadding right of it.
        val gridLineStartX = paddingLeft + timeAxisWidth + axisPadding / 2
        var drawFurther = true
        while (drawFurther) {
            val gridTime = calendar.time
            val gridLine = timeToY(gridTime)
            gridPaint.color = timeLineColor
            canvas.drawLine(
                gridLineStartX.toFloat(),
                gridLine,
                contentWidth.toFloat(),
                gridLine,
                gridPaint
            )
            if (calendar.time.after(endTime) || calendar.time == endTime) {
                drawFurther = false
            }
            calendar.add(Calendar.MINUTE, timelineIntervalMinutes.toInt())
        }
    }

    /**
     * Lays out connections left to right and draws each part as a rectangle between its departure
     * and arrival y, collecting hit rectangles and marker requests. now decides which connections
     * are drawn faded.
     */
    private fun drawConnections(canvas: Canvas, canvasPaint: Paint, now: Date) {
        var isFirstConnection = true
        var xPos = 0f

        connections!!.forEach { connection ->

            val connectionDepartureIsPast = connection.realtimeDeparture!!.before(now)

            // Each connection's hit area starts empty and gets every gap and part rectangle drawn
            // below.
            val hitArea = ConnectionHitArea(connection, emptyArray())
            // Hit areas are keyed by serverId, so a later connection with the same id replaces the
            // earlier one's area. Entries are overwritten on each draw and cleared by setConnections.
            connectionHitAreas!![connection.serverId] = hitArea

            // The first bar starts at paddingLeft + timeAxisWidth + axisPadding and each later bar
            // one gap plus one width further. With 0, 100, 10, width 60 and gap 30, bars start at
            // 110, 200 and 290, matching the contentWidth formula in setConnections.
            xPos += (if (isFirstConnection) paddingLeft + timeAxisWidth + axisPadding else connectionGap + connectionWidth).toFloat()
            var lastConnectionPart: ConnectionPart? = null
            var lastArrivalLocation: Location? = null

            // lastConnectionPart and lastArrivalLocation carry the previous part of the same
            // connection into the next step.
            connection.connectionPartList!!.forEach { connectionPart ->

                canvasPaint.strokeWidth = 0f
                // The shared paint is reset for each part because the previous part may have left
                // it stroked, with a stroke width or faded.
                canvasPaint.color = Color.WHITE
                canvasPaint.style = Paint.Style.FILL

                // Top of this part, at its real-time departure.
                val lastTop = timeToY(connectionPart.realtimeDeparture!!)
                // A positive wait between the previous arrival and this departure is filled with
                // bgColor. The gap starts at the previous part's unclamped arrival.
                lastConnectionPart?.let { lastConnectionPart ->
                    if (connectionPart.realtimeDeparture!!.time - lastConnectionPart.realtimeArrival!!.time > 0) {
                        canvasPaint.color = bgColor
                        if (connectionDepartureIsPast) {
                            // 0.3 * 255 = 76.5, which rounds to alpha 77; this follows the colour
                            // assignment because setting a colour replaces the alpha.
                            canvasPaint.alpha = (0.3f * 255).roundToInt()
                        }
                        val lastArrival = timeToY(lastConnectionPart.realtimeArrival!!)

                        val rect = RectF(xPos, lastArrival, xPos + connectionWidth, lastTop)
                        canvas.drawRect(rect, canvasPaint)
                        hitArea.addRect(rect)
                    }
                }

                // Stays 0 except for SEV parts, where half the stroke insets both sides.
                var leftBorder = 0f

                // 0 means a single-colour bar; only U7 and U8 set a second colour for the triangle
                // below.
                var polyColor = 0
                if (connectionPart.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY) {
                    canvasPaint.color = footwayColor
                } else {
                    // SEV parts are drawn as an outline in the SEV colour instead of a filled bar.
                    if (connectionPart.isSev) {
                        leftBorder = strokeWidth / 2
                        canvasPaint.strokeWidth = strokeWidth
                        canvasPaint.color = sevLineColor
                        canvasPaint.style = Paint.Style.STROKE
                    } else {
                        val transportType =
                            TransportType.findByProduct(connectionPart.product)
                        var color: LineColor? = null
                        // For U-Bahn parts the LineColor enum name is built from the upper-cased
                        // product plus the label. An unknown name is logged and leaves color null,
                        // which falls through to the general background colour.
                        if (transportType === TransportType.U_BAHN) {
                            color = try {
                                LineColor.valueOf(
                                    transportType.product()
                                        .uppercase(Locale.getDefault()) + connectionPart.label
                                )
                            } catch (e: IllegalArgumentException) {
                                Timber.e(
                                    e, "Cannot parse ServingLineEnum: " + transportType.product()
                                        .uppercase(Locale.getDefault()) + " " + connectionPart.label
                                )
                                null
                            }
                        }
                        // U7 and U8 get their primary colour as fill and their secondary colour
                        // for a triangle drawn over the bar.
                        if (color != null && (color === LineColor.U7 || color === LineColor.U8)) {
                            canvasPaint.color = color.primaryColor()
                            polyColor = color.secondaryColor()
                        } else {
                            canvasPaint.color = TransportationView.getBackgroundColor(
                                transportType, connectionPart.label!!, connectionPart.isSev, context
                            )
                        }
                    }
                }

                // Fading is applied after the colour is chosen, since setting the colour resets
                // alpha.
                if (connectionDepartureIsPast) {
                    canvasPaint.alpha = (0.3f * 255).roundToInt()
                }

                // Every part is drawn at least one minute tall. Departure 10:00:30 with arrival
                // 10:00:40 becomes 10:01:30, which timeToY maps 10 px below the departure y.
                val clampedArrival =
                    DistanceUtils.clampArrival(
                        connectionPart.realtimeDeparture!!,
                        connectionPart.realtimeArrival!!
                    )
                val rect = RectF(
                    xPos + leftBorder,
                    lastTop,
                    xPos + connectionWidth - leftBorder,
                    timeToY(clampedArrival)
                )
                canvas.drawRect(rect, canvasPaint)
                hitArea.addRect(rect)

                // The second-colour triangle runs from the bottom-left corner to the top-right
                // corner and down the right edge to the real arrival y. rect.left +
                // connectionWidth is the right edge here because U-Bahn parts are not SEV and so
                // have no inset.
                if (polyColor != 0) {
                    canvasPaint.color = polyColor
                    if (connectionDepartureIsPast) {
                        canvasPaint.alpha = (0.3f * 255).roundToInt()
                    }
                    val p1 =
                        PointF(rect.left, timeToY(clampedArrival))
                    val p2 = PointF(
                        rect.left + connectionWidth,
                        timeToY(connectionPart.realtimeArrival!!)
                    )
                    val p3 =
                        PointF(rect.left + connectionWidth, lastTop)
                    val path = Path()
                    path.reset()
                    path.fillType = Path.FillType.EVEN_ODD
                    path.moveTo(p2.x, p2.y)
                    path.lineTo(p3.x, p3.y)
                    path.lineTo(p1.x, p1.y)
                    path.close()
                    canvas.drawPath(path, canvasPaint)
                }
                // Label or icon first, then the delay badge over it.
                drawConnectionPart(canvas, connectionPart, rect, connectionDepartureIsPast)
                drawDelay(canvas, connectionPart, rect)

                // Markers are only collected here; they are drawn after all bars so no later bar
                // covers them.
                addZoomMarkers(connectionPart, rect, lastArrivalLocation)
                addIncidentMarkers(connectionPart, rect)

                // Arrival location and part are kept for the next part's gap rectangle and the
                // zoom departure check.
                lastArrivalLocation = connectionPart.to
                lastConnectionPart = connectionPart
            }
            isFirstConnection = false
        }
        // Zoom markers go first, so incident markers sit on top where the two overlap.
        drawZoomMarkers(zoomNotices!!, canvas)
        drawIncidentMarkers(incidentNotices!!, canvas)
    }

    /**
     * Transportation parts get a ferry icon or a text label and footway parts a footway icon;
     * other part types get nothing drawn over the bar.
     */
    private fun drawConnectionPart(
        canvas: Canvas,
        connectionPart: ConnectionPart,
        connectionPartRect: RectF,
        connectionDepartureIsPast: Boolean
    ) {
        val connectionPartType = connectionPart.connectionPartType
        if (connectionPartType === ConnectionPart.ConnectionPartType.TRANSPORTATION) {
            val transportType = TransportType.findByProduct(connectionPart.product)
            // Ferry parts draw a blue square the size of the ferry bitmap, then the icon on it,
            // both centred on the part.
            if (transportType != null && transportType === TransportType.BOOT_FAEHRE) {
                val left = connectionPartRect.centerX() - ferryBitmap!!.width / 2
                val top = (connectionPartRect.centerY() - ferryBitmap!!.height / 2)
                val boundingBoxRight = left + ferryBitmap!!.width
                val boundingBoxBottom = top + ferryBitmap!!.height
                val boundingBoxRect = RectF(left, top, boundingBoxRight, boundingBoxBottom)
                val boundingBoxPaint = Paint()
                boundingBoxPaint.color = Color.BLUE
                canvas.drawRect(boundingBoxRect, boundingBoxPaint)
                canvas.drawBitmap(ferryBitmap!!, left, top, ferryPaint)
            } else {
                // A new TextPaint is made per part; centre alignment makes the x passed to
                // drawText the text's horizontal middle.
                val textPaint = TextPaint()
                textPaint.typeface = TypefaceProvider.getMediumTypeface(context)
                textPaint.textAlign = Paint.Align.CENTER
                textPaint.isAntiAlias = true
                textPaint.style = Paint.Style.FILL
                var textColor = Color.WHITE
                // If the colour lookup throws, white is kept; white, from either source, is then
                // drawn in defaultTextColor.
                try {
                    textColor = TransportationView.getTextColor(
                        TransportType.findByProduct(connectionPart.product),
                        connectionPart.label,
                        connectionPart.isSev
                    )
                } catch (e: Exception) {
                    // Do nothing
                }
                textPaint.color =
                    if (textColor == Color.WHITE) defaultTextColor else textColor

                // SEV labels are drawn at 80% size to leave room for the SEV icon.
                textPaint.textSize = if (connectionPart.isSev) (textSize * 0.8f) else textSize

                // Known transport types use Line.getLabeling with 40; trains with a train type
                // show that instead, and taxis show the enum name.
                var label: CharSequence = if (transportType != null) Line.getLabeling(transportType, connectionPart.label!!, 40) else connectionPart.label!!
                val trainTypeOrNull = connectionPart.trainType
                if (transportType === TransportType.ZUG && !trainTypeOrNull.isNullOrBlank()) {
                    label = trainTypeOrNull
                }
                if (transportType === TransportType.TAXI) {
                    label = transportType.name
                }

                val bounds = Rect()
                // The cast requires the label chosen above to be a String at this point.
                textPaint.getTextBounds(label as String, 0, label.length, bounds)
                // Half the text height is added to the centre y to give the baseline, which
                // centres the text vertically.
                val y = abs(bounds.height()) / 2

                // The second test is stricter than the first, so in effect the label is drawn only
                // when the text is shorter than the part's rectangle; otherwise nothing is drawn
                // over the part.
                if (bounds.height() < connectionPartRect.height() || connectionPart.isSev && bounds.height() + 12 < connectionPartRect.height()) {
                    var sevAlreadyIncluded = false

                    // fullWidth is the text plus, for SEV, the icon and a gap of one tenth of the
                    // icon width.
                    var fullWidth = bounds.width()

                    var sevIconSpacing = 0

                    if (connectionPart.isSev) {
                        sevIconSpacing = sevBitmap!!.width / 10
                        fullWidth += sevIconSpacing + sevBitmap!!.width
                    }
                    // Text that would overflow the column is shortened with an ellipsis. For SEV
                    // the icon is then dropped and "SEV " is written into the text.
                    if (fullWidth > connectionWidth) {
                        label = TextUtils.ellipsize(label, textPaint, connectionWidth.toFloat(), TextUtils.TruncateAt.END)
                        textPaint.getTextBounds(label.toString(), 0, label.length, Rect())
                        if (connectionPart.isSev) {
                            sevAlreadyIncluded = true
                            label = "SEV $label"
                        }
                    }

                    // Too little room for the SEV icon: show the prefix as text instead.
                    if (connectionPart.isSev && sevBitmap!!.height > connectionPartRect.height()) {
                        // From here the SEV branch below draws no icon.
                        label = "SEV $label"
                        sevAlreadyIncluded = true
                    }

                    // Free room left in the column, from the width before any ellipsizing; it can
                    // be negative.
                    val delta = connectionWidth - fullWidth

                    var textStartPosition = connectionPartRect.centerX()

                    // For SEV parts the text is drawn in the SEV colour and faded like the bar.
                    // sevPaint is shared, so its alpha is restored to 255 for parts that are not
                    // in the past.
                    if (connectionPart.isSev) {
                        if (!sevAlreadyIncluded) {
                            textPaint.color = ContextCompat.getColor(context, R.color.sev)
                            if (connectionDepartureIsPast) {
                                sevPaint!!.alpha = (0.3f * 255).roundToInt()
                                textPaint.alpha = (0.3f * 255).roundToInt()
                            } else {
                                sevPaint!!.alpha = 255
                            }
                            // Centres icon and text as a group. With width 60, text 20, icon 24
                            // and spacing 2: fullWidth 46, delta 14, the icon starts at left + 7
                            // and the text centre lands at left + 43, so the group spans left + 7
                            // to left + 53.
                            val sevLeft = connectionPartRect.left + delta / 2
                            val sevTop = connectionPartRect.centerY() - sevBitmap!!.height / 2
                            canvas.drawBitmap(sevBitmap!!, sevLeft, sevTop, sevPaint)
                            textStartPosition = sevLeft + sevBitmap!!.width + sevIconSpacing + bounds.width() / 2
                        } else {

                            textPaint.color = ContextCompat.getColor(context, R.color.sev)
                            if (connectionDepartureIsPast) {
                                sevPaint!!.alpha = (0.3f * 255).roundToInt()
                                textPaint.alpha = (0.3f * 255).roundToInt()
                            } else {
                                sevPaint!!.alpha = 255
                            }
                        }
                    }
                    canvas.drawText(
                        label,
                        0,
                        label.length,
                        textStartPosition, connectionPartRect.centerY() + y, textPaint
                    )
                }
            }
        } else if (connectionPartType === ConnectionPart.ConnectionPartType.FOOTWAY) {
            // The footway icon is drawn only if the bar is taller than the icon, centred on the
            // bar; the top is truncated to whole pixels.
            if (footwayBitmap!!.height < connectionPartRect.height()) {
                val left = connectionPartRect.centerX() - footwayBitmap!!.width / 2
                val top =
                    connectionPartRect.centerY().toInt() - footwayBitmap!!.height / 2
                canvas.drawBitmap(footwayBitmap!!, left, top.toFloat(), footwayPaint)
            }
        }
    }

    /**
     * Each incident marker is a filled yellow triangle with the shared icon drawn on it.
     */
    private fun drawIncidentMarkers(
        incidentElements: List<IncidentMarker>,
        canvas: Canvas
    ) {
        for (incidentMarker in incidentElements) {
            incidentPaint!!.color = Color.YELLOW
            canvas.drawPath(incidentMarker.path!!, incidentPaint!!)
            canvas.drawBitmap(
                zoomIconBitmap!!,
                incidentMarker.x,
                incidentMarker.y,
                incidentPaint
            )
        }
    }

    /**
     * Each zoom marker is a yellow band, a yellow triangle and the shared icon, in that order.
     */
    private fun drawZoomMarkers(
        zoomElements: List<ZoomMarker>,
        canvas: Canvas
    ) {
        for (currentZoomMarker in zoomElements) {
            incidentPaint!!.color = Color.YELLOW
            canvas.drawRect(currentZoomMarker.bounds!!, incidentPaint!!)
            canvas.drawPath(currentZoomMarker.path!!, incidentPaint!!)
            canvas.drawBitmap(
                zoomIconBitmap!!,
                currentZoomMarker.x,
                currentZoomMarker.y, incidentPaint
            )
        }
    }

    /**
     * The delay comes from the live data entry for the part's departureId when one exists; a null
     * delay in that entry shows nothing, with no fallback. Without an entry it is predicted minus
     * scheduled departure in whole truncated minutes. For example 10:03:50 against 10:00 gives
     * 230000 / 60000 = 3, shown as "+3".
     */
    private fun drawDelay(
        canvas: Canvas,
        connectionPart: ConnectionPart,
        connectionPartRect: RectF
    ) {
        if (displayLiveData) {
            var delay: Long? = null
            val liveDataEntry = liveDataEntries!![connectionPart.departureId]
            if (liveDataEntry != null) {
                delay = liveDataEntry.delay?.toLong()
            } else if (connectionPart.predictedDeparture != null) {
                delay = (connectionPart.predictedDeparture!!.time - connectionPart.departure!!.time) / 60000
            }
            delay?.let { delay ->
                val formattedDelay = "${if (delay >= 0) "+" else ""}$delay"

                val bounds = Rect()
                delayPaint!!.getTextBounds(formattedDelay, 0, formattedDelay.length, bounds)
                val y = abs(bounds.height()) / 2
                val xOff = abs(bounds.width()) / 2
                // The badge box is white at 70% alpha (0.7 * 255 = 178.5, rounded to 179), padded
                // 10 px around the text bounds.
                delayPaint!!.color = Color.WHITE
                delayPaint!!.alpha = (0.7f / 1 * 255).roundToInt()
                val rect = RectF(
                    connectionPartRect.centerX() - xOff - 10f, connectionPartRect.centerY() - y - 10f,
                    connectionPartRect.centerX() + xOff + 10f, connectionPartRect.centerY() + y + 10f
                )
                canvas.drawRect(rect, delayPaint!!)
                // Only delays above 0 use delayPositiveColor, so "+0" is drawn in
                // delayNegativeColor; setting the colour also drops the box's alpha.
                delayPaint!!.color =
                    if (delay > 0) delayPositiveColor else delayNegativeColor
                canvas.drawText(
                    formattedDelay, 0, formattedDelay.length,
                    connectionPartRect.centerX(), connectionPartRect.centerY() + y.toFloat(), delayPaint!!
                )
            }
        }
    }

    /**
     * Creates the scroller, hit-area map and marker lists, and prepares paints and icon bitmaps.
     * Each icon is made by laying out an IconFontTextView at the bitmap's size and drawing it into
     * a Canvas over that bitmap.
     */
    protected fun initResources() {
        context.let {
            scroller = OverScroller(it)
            connectionHitAreas = HashMap()
            incidentNotices = mutableListOf()
            zoomNotices = mutableListOf()
            // Overscroll must be allowed for overScrollBy to let drags pass the edges by
            // overscrollDistanceX.
            overScrollMode = OVER_SCROLL_ALWAYS
            val viewConfiguration = ViewConfiguration.get(context)
            minFlingVelocity = viewConfiguration.scaledMinimumFlingVelocity

        }

        incidentPaint = Paint()
        incidentPaint!!.color = Color.YELLOW
        incidentPaint!!.strokeWidth = 4f
        incidentPaint!!.style = Paint.Style.FILL_AND_STROKE
        incidentPaint!!.isAntiAlias = true
        scratchPath = Path()


        context.let {
            val zoomIcon = IconFontTextView(it)
            // The zoom icon glyph is drawn black at 1.6 times iconSize, into a square bitmap as
            // wide as the resulting text size.
            zoomIcon.setText("\uf106")
            zoomIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize * 1.6f)
            zoomIcon.setTextColor(Color.BLACK)
            zoomIconBitmap =
                Bitmap.createBitmap(zoomIcon.textSize.toInt(), zoomIcon.textSize.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(zoomIconBitmap!!)
            zoomIcon.layout(0, 0, zoomIconBitmap!!.width, zoomIconBitmap!!.height)
            zoomIcon.draw(canvas)

            footwayPaint = Paint()
            footwayPaint!!.isAntiAlias = true
            footwayPaint!!.textAlign = Paint.Align.CENTER
            val footwayIcon = IconFontTextView(it)
            footwayIcon.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            footwayIcon.setText("\uf11a")
            footwayIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize)
            footwayIcon.setTextColor(Color.WHITE)
            // Footway and ferry bitmaps are iconSize squares; the footway glyph is white and the
            // ferry glyph uses the ferry background colour.
            footwayBitmap =
                Bitmap.createBitmap(iconSize.toInt(), iconSize.toInt(), Bitmap.Config.ARGB_8888)
            footwayCanvas = Canvas(footwayBitmap!!)
            footwayIcon.layout(0, 0, footwayBitmap!!.width, footwayBitmap!!.height)
            footwayIcon.draw(footwayCanvas!!)

            ferryPaint = Paint()
            ferryPaint!!.isAntiAlias = true
            ferryPaint!!.textAlign = Paint.Align.CENTER
            val ferryIcon = IconFontTextView(it)
            ferryIcon.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            ferryIcon.setText("\uf1b3")
            ferryIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize)
            ferryIcon.setTextColor(TransportType.BOOT_FAEHRE.backgroundColor())
            ferryBitmap =
                Bitmap.createBitmap(iconSize.toInt(), iconSize.toInt(), Bitmap.Config.ARGB_8888)
            ferryCanvas = Canvas(ferryBitmap!!)
            ferryIcon.layout(0, 0, ferryBitmap!!.width, ferryBitmap!!.height)
            ferryIcon.draw(ferryCanvas!!)

            sevPaint = Paint()
            sevPaint!!.isAntiAlias = true
            sevPaint!!.textAlign = Paint.Align.CENTER
            sevBitmap = BitmapFactory.decodeResource(resources, R.drawable.sevIcon)


            separatorPaint = Paint()
            separatorPaint!!.color = ContextCompat.getColor(context, R.color.separator)

            // 2 dp in pixels; at density 3 this is 6 px, which gives SEV parts a 3 px inset on
            // each side.
            strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
            )


            delayPaint = Paint()
            delayPaint!!.typeface = TypefaceProvider.getMediumTypeface(context)
            delayPaint!!.textAlign = Paint.Align.CENTER
            delayPaint!!.isAntiAlias = true
            delayPaint!!.textSize = delayTextSize

            redLinePaint = Paint()
            redLinePaint!!.color = Color.RED
            redLinePaint!!.isAntiAlias = true
            redLinePaint!!.strokeWidth = 6f
        }
    }

    fun scrollToStart() {
        scrollTo(0, 0)
    }

    /**
     * Scrolls right by the growth of contentWidth since the last edge overscroll snapshot (saved
     * 1000, now 1360, gives +360). It then sets the vertical scroll to contentHeight minus the
     * screen height plus the view's top, but not below 0.
     */
    fun scrollToNow() {
        scrollBy(contentWidth - savedContentWidth, 0)
        scrollTo(scrollX, Math.max(contentHeight - resources.displayMetrics.heightPixels + top, 0))
    }


    /**
     * Each frame rebuilds markers and hit areas from scratch. One now value is shared by the
     * fading, the incident expiry check and the current-time position, so all of them agree within
     * a frame.
     */
    override fun onDraw(canvas: Canvas) {
        connections?.let { connectionList ->
            if (connectionList.isEmpty()) {
                return
            }

            zoomNotices!!.clear()
            incidentNotices!!.clear()
            val now = Date()

            // The colour is set again on every draw because drawConnections leaves the shared
            // paint changed.
            gradientPaint.color = ContextCompat.getColor(context, R.color.background)

            //Set up background
            clipRect.set(0, 0, contentWidth, contentHeight)
            canvas.drawRect(clipRect, gradientPaint)

            //Dynamic elements
            drawTimeGrid(canvas)
            drawConnections(canvas, gradientPaint, now)
            // Runs after drawing, so the time axis gets the same now as the bars.
            updateCurrentTime(now)
        }
    }

    /**
     * While the scroller runs, the new position is applied and a clamp starts a spring-back.
     * Otherwise (dragging) the position is applied and going past either horizontal edge saves the
     * content size and reports an integer percentage. On the right with width 1080, contentWidth
     * 1200 and distance 80, scrollX 140 gives (140 - 120) * 100 / 80 = 25.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        val scroller = scroller!!
        if (!scroller.isFinished) {
            super.scrollTo(scrollX, scrollY)
            if (clampedX || clampedY) {
                scroller.springBack(this.scrollX, this.scrollY, 0, contentWidth - width, 0, contentHeight - height)
            }
        } else {
            super.scrollTo(scrollX, scrollY)

            // The percentage multiplies by 100 before dividing, so -30 with a distance of 60
            // gives 50.
            if (scrollX < 0) {
                savedContentWidth = contentWidth
                savedContentHeight = contentHeight
                // scrolled more to the left than possible
                scrollListener?.onOverscrollLeft(abs(scrollX * 100 / overscrollDistanceX))
            } else if (scrollX > contentWidth - width) {
                savedContentWidth = contentWidth
                savedContentHeight = contentHeight
                //scrolled more to the right than possible
                scrollListener?.onOverscrollRight(abs(
                    (scrollX - (savedContentWidth - width)) * 100 / overscrollDistanceX
                ))
            }
        }
        // Shows the scrollbars briefly after each scroll change.
        awakenScrollBars()
    }

    /**
     * Every event is consumed (returns true). The gesture drives both scrolling and tap detection;
     * a tap needs the finger down for under 600 ms and no more than 15 dp of movement.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        val velocityTracker = velocityTracker!!
        velocityTracker.addMovement(event)

        val action = event.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Tap start time and position are recorded, and a running fling is stopped so the
                // finger takes over at once.
                lastTapTime = System.currentTimeMillis()
                downX = event.x
                downY = event.y
                isTapCandidate = true

                if (!scroller!!.isFinished) {
                    scroller!!.abortAnimation()
                }
                val x = event.x
                val y = event.y
                // PointF's set operator stores x and y.
                lastTouchPoint[x] = y
                activePointerId = event.getPointerId(0)


                // onScrollBegin fires for every touch-down, taps included; ACTION_UP or
                // ACTION_CANCEL ends it.
                onScrollBegin()
            }
            MotionEvent.ACTION_MOVE -> {
                if (isTapCandidate) {
                    val distThreshold = 15f

                    val x = event.x
                    val y = event.y
                    // 15 dp is density-independent; at density 2.625 it is about 39 px.
                    if (DistanceUtils.pointDistanceDp(downX, downY, x, y, context) > distThreshold) {
                        isTapCandidate = false
                    }
                }

                val pointerIndex =
                    event.findPointerIndex(activePointerId)
                if (pointerIndex >= 0) {
                    val x = event.getX(pointerIndex)
                    val y = event.getY(pointerIndex)

                    // Delta is previous minus current, so the content follows the finger.
                    // Fractions of a pixel are truncated each move, and negative maxima are raised
                    // to 0.
                    overScrollBy(
                        (lastTouchPoint.x - x).toInt(),
                        (lastTouchPoint.y - y).toInt(),
                        scrollX,
                        scrollY,
                        Math.max(0, contentWidth - width),
                        Math.max(0, contentHeight - height),
                        overscrollDistanceX,
                        overscrollDistanceY,
                        true
                    )
                    lastTouchPoint[x] = y
                    invalidate()
                }
                // Called on every move, even when no pointer is active, so a scroll listener must
                // be set.
                scrollListener!!.onScrolled(scrollX.toFloat(), scrollY.toFloat())
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture springs back into range and ends the scroll at once.
                if (scroller!!.springBack(
                        scrollX,
                        scrollY,
                        0,
                        contentWidth - width,
                        0,
                        contentHeight - height
                    )
                ) {
                    invalidate()
                }
                onScrollEnd()
                activePointerId = NO_POINTER
            }
            MotionEvent.ACTION_UP -> {
                // Hit areas are in content coordinates, so the down point is shifted by the
                // current scroll. The first area found in the HashMap wins, and the click listener
                // is needed only when one matches.
                if (System.currentTimeMillis() - lastTapTime < 600 && isTapCandidate) {
                    var tappedConnection: Connection? = null
                    for (hitArea in connectionHitAreas!!.values) {
                        if (hitArea.contains(downX + scrollX, downY + scrollY)) {
                            tappedConnection = hitArea.connection
                            break
                        }
                    }
                    if (tappedConnection != null) {
                        connectionClickListener!!.onConnectionClick(tappedConnection)
                    }
                }
                // Velocity in pixels per second. The components are negated because scrolling
                // moves opposite to the finger. For example vx -800 and vy 300 sum to 1100 in
                // magnitude and, if that is above the minimum, lead to fling(800, -300).
                velocityTracker.computeCurrentVelocity(1000)
                val velocityX = velocityTracker.xVelocity.toInt()
                val velocityY = velocityTracker.yVelocity.toInt()
                if (abs(velocityX) + abs(velocityY)
                    > minFlingVelocity
                ) {
                    fling(-velocityX, -velocityY)
                } else {
                    val scroller = scroller!!
                    if (scroller
                            .springBack(scrollX, scrollY, 0, contentWidth - width, 0, contentHeight - height)
                    ) {
                        invalidate()
                    }
                    onScrollEnd()
                }
                if (this.velocityTracker != null) {
                    velocityTracker.recycle()
                    this.velocityTracker = null
                }
                activePointerId = NO_POINTER
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The mask and shift give the index of the pointer that went up.
                val pointerIndex =
                    event.action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // Only indices 0 and 1 are considered, so after the active pointer lifts,
                    // tracking moves to the other of the first two. Resetting lastTouchPoint keeps
                    // the scroll from jumping.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastTouchPoint[event.getX(newPointerIndex)] =
                        event.getY(newPointerIndex)
                    activePointerId = event.getPointerId(newPointerIndex)
                }
            }
        }
        return true
    }

    /**
     * Stores the data, clears old hit areas and sizes the content, but does not redraw.
     * timeAxisWidth and pixelsPerMinute are read here, so they must be set first. For 3
     * connections with width 60, gap 30, no padding, axis 100 and axisPadding 10, the width is 180
     * + 60 + 110 = 350, then raised to the screen width. A two-hour range at 10 px per minute
     * gives 1200 px plus vertical padding.
     */
    fun setConnections(connectionList: List<Connection>, liveDataEntries: Map<String, LiveDataEntry>, minHeight: Int) {
        this.connections = connectionList
        this.liveDataEntries = liveDataEntries
        connectionHitAreas!!.clear()
        val timeRange = ConnectionBarTimes
            .computeTimeRange(connectionList)
        startTime = timeRange.start
        endTime = timeRange.end
        contentWidth =
            connectionList.size * connectionWidth + (connectionList.size - 1) * connectionGap + paddingRight + paddingLeft + timeAxisWidth + axisPadding
        contentHeight =
            ((endTime!!.time - startTime!!.time) / 60000 * pixelsPerMinute).toInt() + paddingTop + paddingBottom
        if (contentWidth < resources.displayMetrics.widthPixels) {
            contentWidth = abs(resources.displayMetrics.widthPixels)
        }
        if (contentHeight < minHeight) {
            contentHeight = minHeight
        }
    }

    /**
     * Does not recompute the content size or redraw; contentHeight follows the new scale only
     * after the next setConnections.
     */
    fun setZoom(pixelsPerMinute: Int, timelineInterval: Int) {
        this.pixelsPerMinute = pixelsPerMinute
        this.timelineIntervalMinutes = timelineInterval.toFloat()
    }

    fun setDisplayLiveData(displayLiveData: Boolean) {
        this.displayLiveData = displayLiveData
        // While a scroll is running, frames are already being drawn and will pick up the change.
        if (!isAnimatingScroll) {
            invalidate()
        }
    }

    fun setConnectionClickListener(connectionClickListener: ConnectionClickListener) {
        this.connectionClickListener = connectionClickListener
    }

    fun setScrollListener(scrollListener: ScrollListener) {
        this.scrollListener = scrollListener
    }

    fun setTimeAxisView(timeAxisView: TimeAxisView) {
        this.timeAxisView = timeAxisView
    }

    fun setTimeAxisWidth(timeAxisWidth: Int) {
        this.timeAxisWidth = timeAxisWidth
    }

    /**
     * Paired with onScrollEnd; the listener is optional here.
     */
    private fun onScrollBegin() {
        isAnimatingScroll = true
        scrollListener?.onScrollStarted()
    }

    private fun onScrollEnd() {
        isAnimatingScroll = false
        // Reports the final scroll position after a release without fling, a cancel, or the end of
        // a fling.
        scrollListener?.onScrollStopped(scrollX.toFloat(), scrollY.toFloat())
    }

    protected fun updateCurrentTime(now: Date) {
        // The y is in content coordinates, like the bars; timeAxisView must already be set.
        val nowYTimeElement = timeToY(now)
        timeAxisView!!.setCurrentTimeYPos(nowYTimeElement)
    }

    /**
     * Adds nothing to ZoomMarker; incident markers leave bounds null and are drawn without it.
     */
    private inner class IncidentMarker : ZoomMarker()

    /**
     * path is the triangle, bounds the band (zoom markers only), and x/y the top-left of the icon
     * bitmap.
     */
    private open class ZoomMarker {
        var path: Path? = null
        var bounds: RectF? = null
        var x = 0f
        var y = 0f
    }

    /**
     * Called, when a Connection was clicked
     */
    interface ConnectionClickListener {
        /**
         * Receives the connection whose drawn area contained a tap.
         */
        fun onConnectionClick(connection: Connection)
    }

    /**
     * Started on touch-down and on fling start; scrolled on each move; stopped on release, cancel
     * or fling end. The overscroll calls come from drags past the left or right edge, with integer
     * percentages of overscrollDistanceX.
     */
    interface ScrollListener {
        fun onScrollStarted()
        fun onScrolled(scrollX: Float, scrollY: Float)
        fun onScrollStopped(scrollX: Float, scrollY: Float)
        fun onOverscrollLeft(overscrollPercentage: Int)
        fun onOverscrollRight(overscrollPercentage: Int)
    }

    /**
     * The class code calls these as DistanceUtils members; being private, they are reachable only
     * from within this class.
     */
    companion object DistanceUtils {

        /**
         * Marks that no pointer is being tracked.
         */
        private const val NO_POINTER = -1

        /**
         * Converts two points in px to the distance (in dp).
         */
        private fun pointDistanceDp(x1: Float, y1: Float, x2: Float, y2: Float, ctx: Context): Float {
            val dx = x1 - x2
            val dy = y1 - y2
            // Straight-line distance computed in double; dx 30 and dy 40 give 50 px, which is 25
            // dp at density 2.
            val distPx = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
            return pxToDp(distPx, ctx.resources.displayMetrics.density)
        }

        /**
         * Converts px to dp, using the scaling factor.
         */
        private fun pxToDp(px: Float, density: Float): Float {
            // Dividing by the density gives dp; at density 2, 50 px is 25 dp.
            return px / density
        }

        /**
         * Makes a safe arrival time for drawing connection/footway parts.
         * The arrival time will never be earlier than one minute after the departure time.
         *
         * @param departure Begin of the connection (part).
         * @param arrival   End of the connection (part).
         * @return Effective arrival time for drawing.
         */
        private fun clampArrival(departure: Date, arrival: Date): Date {
            val dep = departure.time
            val arr = arrival.time
            val depMin = dep + 60 * 1000 // Min duration: 60 seconds.
            // The comparison is strict, so an arrival exactly 60 s after departure, or later, is
            // returned unchanged.
            return if (depMin > arr) Date(depMin) else arrival
        }
    }
}
